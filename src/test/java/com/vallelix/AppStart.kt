/*
 * Boots a single app screen inside a Robolectric JVM test and dumps what it shows. The data file
 * decides the network, and the -Dscreen property picks one of three intent builders. The activity
 * class is then looked up from the intent's component. Server start and sign-in both run before
 * the activity is built. After driving the main looper for about two seconds, the code gathers
 * texts from AppFixture and from a walk of the view tree, prints them, and renders the decor view
 * into a PNG.
 */
package com.vallelix

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.vallelix.feature.conversations.thread.ConversationThreadActivity
import com.vallelix.feature.event.audience.EventAudienceActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric on the screen named by -Dscreen (README): the server stand-in
 * with -Ddata, whoAmI on its first network and the conversations list, then the screen; prints
 * its texts and saves a screenshot under target/.
 *   -Dscreen=conversation:EID
 *   -Dscreen=new:USER_EID[:USER_EID...]
 *   -Dscreen=audience:EVENT_EID:ATTENDING:MAYBE:DECLINED:NO_RESPONSE[:future]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // Falls back to the repository's data file when -Ddata isn't given; the path is relative
        // to the working directory.
        val data = System.getProperty("data") ?: "stubs/server/data.json"
        // The data file's first network, as a user who picked it.
        val network = JsonParser.parseString(File(data).readText()).asJsonObject["networks"].asJsonArray[0].asJsonObject
        val networkEid = network["eid"].asString
        // The server and the sign-in get the same network eid, and sign-in also gets that
        // network's name.
        AppFixture.startServer(data, networkEid)
        AppFixture.signIn(networkEid, network["name"].asString)
        val screen = (System.getProperty("screen") ?: "conversation:c-crew").split(":")
        // Each branch needs its own number of parts: "conversation" reads screen[1], and
        // "audience" reads up to screen[5] and parses four counts with toInt, so a missing part or
        // a non-number ends the run with an exception; "new" passes every part after the kind as
        // user eids, possibly none.
        val intent = when (screen[0]) {
            "conversation" -> ConversationThreadActivity.existingConversationIntent(AppFixture.app, screen[1])
            "new" -> ConversationThreadActivity.startNewConversationIntent(AppFixture.app, screen.drop(1))
            "audience" -> EventAudienceActivity.getIntent(
                AppFixture.app, networkEid, screen[1],
                screen[2].toInt(), screen[3].toInt(), screen[4].toInt(), screen[5].toInt(),
            ).setIsFutureEvent(screen.getOrNull(6) == "future").build()
            else -> error("unknown screen ${screen[0]}")
        }
        // The class comes from the intent's component rather than from the when branch, so any
        // builder that names its activity works; asSubclass throws if that class isn't an
        // AppCompatActivity.
        val screenClass = Class.forName(intent.component!!.className).asSubclass(AppCompatActivity::class.java)
        // setup() takes the activity through create, start, postCreate, resume and visible.
        val activity = Robolectric.buildActivity(screenClass, intent).setup().get()
        // Lets the server calls finish and the screen settle.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(40) }

        // AppFixture's texts come before those from the view walk, and the two lists are joined
        // without removing duplicates.
        val texts = AppFixture.texts(activity) + viewTexts(activity.window.decorView)
        println("Screen texts:\n" + texts.joinToString("\n") { "  $it" })
        val root = activity.window.decorView
        // A view that hasn't been laid out has width or height 0, which createBitmap rejects, so
        // each side is raised to at least 1 pixel.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Only the screen kind is in the file name, so two runs of the same kind write the same
        // file.
        val file = File("target/screen-${screen[0]}.png")
        // The quality value has no effect for lossless PNG.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Walks the view tree depth first. A TabLayout yields one "tab: " line per tab, and its
     * children aren't visited because that branch matches first. A TextView counts only when it
     * has text and is shown. Other groups recurse into each child in order, and any other view
     * gives nothing.
     */
    private fun viewTexts(view: View): List<String> = when (view) {
        is TabLayout -> (0 until view.tabCount).map { "tab: " + view.getTabAt(it)!!.text }
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.isShown }
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
