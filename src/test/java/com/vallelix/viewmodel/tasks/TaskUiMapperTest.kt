/*
 * Checks the task UI mapper from the app component by mapping tasks built by task() into list
 * items, details, avatar pairs and badge text. task() fixes every field but the few a test passes,
 * and item() and detail() keep group view, see-all and showTags off unless a test turns them on.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.App
import com.vallelix.module.data.model.domain.FileAttachmentModel
import com.vallelix.module.data.model.domain.HasTaskModel.Type
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NameModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.TaskDetailUiModel
import com.vallelix.ui.models.TaskFileAttachmentUiModel
import com.vallelix.ui.models.TaskUiModel.TaskItemUiModel
import com.vallelix.ui.models.Translation
import java.util.Date
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaskUiMapperTest {

    private val mapper = (RuntimeEnvironment.getApplication() as App).component.taskUiMapper
    /**
     * The current user handed to the mapper; an author or recipient with its eid is labelled as
     * you.
     */
    private val me = UserModel("me", NameModel("Me", "Self"), "me.png")
    private val ann = RecipientModel("ann", "Ann", "ann.png", RecipientModel.Type.USER)
    private val bob = RecipientModel("bob", "Bob", "bob.png", RecipientModel.Type.USER)
    private val team = RecipientModel("team", "Team", "team.png", RecipientModel.Type.GROUP)
    /**
     * GregorianCalendar counts months from zero, so the 2 gives the third month, which is why the
     * expected short date starts with 3.
     */
    private val due = GregorianCalendar(2024, 2, 5).time

    /**
     * Created five minutes before the call, which the detail shows as 5 minutes ago; the recipient
     * count is the list's size, so badge tests set it through the list length.
     */
    private fun task(
        permissions: String = "", type: Type = Type.INDIVIDUAL, recipients: List<RecipientModel> = listOf(ann),
        authorEid: String = "jo", completedBy: UserModel? = null, tags: List<String> = emptyList()
    ) = TaskModel(
        "t1", "Title", "Body", permissions, authorEid, NameModel("Jo", "Doe"), false, 1, type, recipients.size,
        recipients, due, Date(System.currentTimeMillis() - 5 * 60_000), completedBy, 1, 3,
        listOf(FileAttachmentModel("f1", "application/pdf", "a.pdf")), tags.map { TagModel(TagModel.Recommended(it)) }
    )

    private fun item(task: TaskModel, groupView: Boolean = false, seeAll: Boolean = false) =
        mapper.mapToUiModel(task, null, me, groupView, seeAll) as TaskItemUiModel

    private fun detail(task: TaskModel, groupView: Boolean = false, showTags: Boolean = false) =
        mapper.mapToDetailUiModel(task, null, "me", showTags, groupView, false)

    @Test
    fun `maps a task to a list item`() {
        val expected = TaskItemUiModel(
            "t1", "Title", false, true, true, false, false, "ann.png", null, due, "3/5/24", TaskType.INDIVIDUAL,
            false, false, false, false, "Jo Doe", false, null, null, Translation("T", "B")
        )
        assertEquals(expected, mapper.mapToUiModel(task("change_task_status"), TranslationModel("T", "B"), me, false, false))
    }

    @Test
    fun `maps a task to its detail`() {
        val expected = TaskDetailUiModel(
            "t1", "Title", false, "Created by Jo Doe", "5 minutes ago", "ann", null, "Ann", "ann.png", null,
            null, null, null, null, true, listOf(TaskFileAttachmentUiModel("f1", "application/pdf", "a.pdf")),
            1, 2, due, false, "Body", TaskType.INDIVIDUAL, "", null, false, false, false, MessageModel.Type.TASK,
            "Jo Doe", "change_task_status", "Body", null
        )
        // The detail names the author by first and last name, takes the one recipient's eid, name
        // and avatar, and passes the permissions string through unchanged.
        assertEquals(expected, detail(task("change_task_status")))
    }

    @Test
    fun `permissions gate status change, edit, delete and the menu`() {
        // Permissions is a comma-separated string; duplicating follows edit, so edit with delete
        // allows it and delete alone does not, yet delete alone still shows the more icon, and
        // with no permissions it shows only under see-all.
        val editor = item(task("edit,delete"))
        assertEquals(listOf(false, true, true, true, true), editor.run {
            listOf(isAllowedToChangeStatus, canEditTask, canDeleteTask, canDuplicateTask, showMoreIcon)
        })
        val deleter = item(task("delete"))
        assertEquals(listOf(false, true, false, true), deleter.run { listOf(canEditTask, canDeleteTask, canDuplicateTask, showMoreIcon) })
        assertEquals(listOf(false, true), listOf(item(task()).showMoreIcon, item(task(), seeAll = true).showMoreIcon))
        assertEquals(listOf(false, true), detail(task("edit")).run { listOf(hasPermissionToEdit, hasHorizontalMenu) })
    }

    @Test
    fun `the detail marks a split task outside group view, as the list does`() {
        assertEquals(listOf(true, false), listOf(false, true).map { detail(task(type = Type.SPLIT), groupView = it).isSplitTask })
    }

    @Test
    fun `avatars depend on group view, type and edit rights`() {
        val pair = task(recipients = listOf(ann, bob))
        // For a two-recipient individual task the pair is both avatars with the flags true and
        // false, only the first with both false, and the current user's own with both true; a
        // shared task with both true keeps its first recipient's.
        assertEquals("ann.png" to "bob.png", mapper.getTaskAvatarUrls(pair, me, true, false))
        assertEquals("ann.png" to null, mapper.getTaskAvatarUrls(pair, me, false, false))
        assertEquals("ann.png" to null, mapper.getTaskAvatarUrls(task(type = Type.SHARED), me, true, true))
        assertEquals("me.png" to null, mapper.getTaskAvatarUrls(pair, me, true, true))
    }

    @Test
    fun `badge counts the other recipients for editors outside group view`() {
        // The badge counts the recipients but one, as +n, so 3 gives +2 and 10 gives +9, while 11
        // gives 9+; five recipients give +4, and group view or just two recipients give no badge.
        assertEquals(listOf("+2", "+9", "9+"), listOf(3, 10, 11).map(mapper::getRecipientsBadgeCount))
        val many = task("edit,delete", recipients = listOf(ann, bob, team, ann, bob))
        assertEquals("+4", item(many).assigneeCountText)
        assertEquals(null, item(many, groupView = true).assigneeCountText)
        assertEquals(null, item(task("edit,delete", recipients = listOf(ann, bob))).assigneeCountText)
        assertEquals("+4", detail(many).avatarCountLabel)
    }

    @Test
    fun `labels name the author, assignees and completions`() {
        assertEquals("Created by you", detail(task(authorEid = "me")).createdByLabel)
        assertEquals("Ann, Bob", detail(task("edit,delete", recipients = listOf(ann, bob))).assignedToLabel)
        // A split task assigned to a group reads Everyone in plus the group name, and a recipient
        // whose eid is the current user's gets (you) after its name.
        assertEquals("Everyone in Team", detail(task("edit,delete", Type.SPLIT, listOf(team))).assignedToLabel)
        val mine = RecipientModel("me", "Me Self", null, RecipientModel.Type.USER)
        assertEquals("Me Self (you)", detail(task(type = Type.SPLIT, recipients = listOf(mine))).assignedToLabel)
        // With the current user as completer the completion label uses the same (you) form, and
        // for this shared task the count label reads 1 of 3 completed.
        val shared = detail(task("edit,delete", Type.SHARED, listOf(ann, bob), completedBy = me))
        assertEquals(listOf("me", "Me Self (you)", "me.png", "1 of 3 completed"), shared.run {
            listOf(completedByEid, completedByLabel, completedByAvatarUrl, completedByMultipleLabel)
        })
        assertEquals("Ann", item(task(type = Type.SHARED, recipients = listOf(ann, bob)), groupView = true).recipientGroupName)
        assertEquals(listOf(null, "team"), detail(task(recipients = listOf(team))).run { listOf(individualRecipientEid, groupRecipientEid) })
    }

    @Test
    fun `tags are sorted ignoring case and shown only when asked`() {
        // Sorting ignores case, so Alpha comes first though it was given second; with showTags off
        // the field is empty text, not null.
        val tagged = task(tags = listOf("beta", "Alpha"))
        assertEquals("Alpha, beta", detail(tagged, showTags = true).groupTags)
        assertEquals("", detail(tagged).groupTags)
    }
}
