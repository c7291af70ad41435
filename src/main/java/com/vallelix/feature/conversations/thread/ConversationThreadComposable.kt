/*
 * Renders a conversation thread screen in Compose: a top bar, a reversed lazy list of message
 * bubbles, and a message composer inflated from a view binding. ConversationThread derives two
 * flags from the list scroll state and the screen state. One swaps the whole body for
 * LoadingContent on the first load, and the other triggers onLoadMore. Each list row goes through
 * MessageItemContent, which chooses by message type between a separator line and a stack of
 * spacer, text/file bubble and image cards. getCardRoundedCornerShape receives same-author flags
 * and tightens the bubble corners that face a neighbouring bubble from the same sender.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ConstraintLayout
import coil.annotation.ExperimentalCoilApi
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.vallelix.extensions.shouldLoadMore
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.compose.theme.VallelixTheme
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.util.ComposableUtils
import com.vallelix.util.Logger
import nl.vallelix.vallelix.databinding.MessageComposerViewBinding
import nl.vallelix.janlinders.R

/**
 * Trailing blank space so the last line of text doesn't run under the timestamp.
 */
private const val PADDING = "                   " + Typography.nbsp

/**
 * Draws a centred label between two 1dp grey lines. The label can be a date-style separator or an
 * announcement body.
 */
@Composable
fun SeparatorContent(message: String) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = dimensionResource(id = R.dimen.grid_8)
            )
    ) {
        // All three views are positioned by the constraint blocks returned from SeparatorLeftLine,
        // SeparatorLineBetween and SeparatorRightLine. Each block receives the refs its view is
        // placed against, so the lines and the text must share these refs.
        val (line1, text, line2) = createRefs()
        Box(
            modifier = Modifier
                .height(1.dp)
                .background(color = colorResource(id = R.color.grey_300))
                .constrainAs(line1, SeparatorLeftLine(text))
        )
        Text(
            text = message,
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.grid_8),
                    end = dimensionResource(id = R.dimen.grid_8)
                )
                .constrainAs(text, SeparatorLineBetween(line1, line2)),
            color = colorResource(id = R.color.grey_450),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Box(
            modifier = Modifier
                .height(1.dp)
                .background(color = colorResource(id = R.color.grey_300))
                .constrainAs(line2, SeparatorRightLine(text))
        )
    }
}

/**
 * Renders the chat bubble holding the sender name, body text, file rows and timestamp. The caller
 * supplies a modifier that already fills the width and aligns the bubble to the sender's side.
 */
@Composable
private fun TextContent(
    modifier: Modifier,
    model: ConversationMessageUiModel,
    isOneOnOne: Boolean,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    val twoGridSize = dimensionResource(id = R.dimen.grid_40)
    val oneGridSize = dimensionResource(id = R.dimen.grid_16)
    // The extra grid_40 inset goes on the side away from the sender. For example, my own message
    // gets start padding and no end padding, which keeps it off the left edge.
    val startPaddingSize = remember(model.me) { if (model.me) twoGridSize else 0.dp }
    val endPaddingSize = remember(model.me) { if (model.me) 0.dp else twoGridSize }

    // Images are drawn below the text bubble in MessageItemContent. Having images is therefore
    // passed as "previous same author", which tightens the bubble's bottom corner on the sender
    // side so it meets the first image card.
    val cardShape = remember(model.me, model.isPreviousMessageSameAuthor, model.isNextMessageSameAuthor) {
        getCardRoundedCornerShape(
            isPreviousMessageSameAuthor = model.isPreviousMessageSameAuthor || model.images.isNotEmpty(),
            isNextMessageSameAuthor = model.isNextMessageSameAuthor,
            me = model.me,
            corner = oneGridSize
        )
    }

    // The card has zero elevation and no background colour of its own. The colour is painted on
    // the inner Box, and the card shape clips it into the bubble outline.
    Card(
        modifier = modifier.padding(
            start = startPaddingSize,
            top = 0.dp,
            end = endPaddingSize,
            bottom = 0.dp
        ),
        shape = cardShape,
        elevation = 0.dp
    ) {
        Box(
            modifier = Modifier
                .background(getMessageBackgroundColor(model.me))
                .padding(
                    start = dimensionResource(id = R.dimen.grid_16),
                    top = dimensionResource(id = R.dimen.grid_16),
                    end = dimensionResource(id = R.dimen.grid_16),
                    bottom = dimensionResource(id = R.dimen.grid_16)
                )
        ) {
            // CardContent is a BoxScope extension, so its timestamp can align to the bottom-end of
            // this padded Box and sit over the last text line.
            CardContent(model = model, isOneOnOne = isOneOnOne, onAttachmentClick = onAttachmentClick)
        }
    }
}

/**
 * Screen entry point. The list is scrolled through listState, and paging is driven only by the
 * loadMore flag below.
 */
@Composable
fun ConversationThread(
    state: ConversationThreadState,
    onNavigateUp: () -> Unit,
    onAttachmentClick: (AttachmentUiModel) -> Unit,
    onLoadMore: () -> Unit,
    onOptionsClick: () -> Unit
) {
    val listState = rememberLazyListState()
    // The remember keys are isLoading and hasMore, so the derived state is rebuilt when either
    // flag changes. Between those changes, derivedStateOf re-reads listState as the user scrolls
    // and only emits when the result of shouldLoadMore flips.
    val loadMore by remember(state.isLoading, state.hasMore) {
        derivedStateOf { listState.shouldLoadMore(isLoading = state.isLoading, hasMore = state.hasMore) }
    }
    // The flag is true only while a load is running and no messages exist yet. Once any message
    // arrives, later loads keep the list visible instead of showing the loading screen.
    val firstLoad by remember(state.isLoading, state.messages.isEmpty()) {
        derivedStateOf { state.isLoading && state.messages.isEmpty() }
    }

    // The effect is keyed on the boolean itself, so onLoadMore runs once per false-to-true change.
    // It does not run on every recomposition, and it does not run again while loadMore stays true.
    LaunchedEffect(loadMore) {
        if (loadMore) onLoadMore.invoke()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ConversationThreadTitle(state)() },
                navigationIcon = { ConversationThreadNavigationIcon(onNavigateUp)() },
                actions = { ConversationThreadActionsIcon(onOptionsClick)(this) },
                backgroundColor = ComposableUtils.getToolbarBgColor(),
                elevation = 4.dp
            )
        }
    ) { paddings ->
        if (firstLoad) {
            // Replaces the whole list and composer during the first load.
            LoadingContent()
        } else {
            // The list takes weight 1f, so it fills whatever height the divider and composer leave
            // at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // A null conversation counts as a group conversation, so sender names are shown in
                // that case.
                MessagesContent(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    state = listState,
                    list = state.messages,
                    isOneOnOne = state.conversation?.isOneToOne == true,
                    onAttachmentClick = onAttachmentClick
                )
                // Hairline between the message list and the composer.
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.grey_300),
                    thickness = 0.5.dp
                )
                // Inflated through a view binding; see MessageComposer.
                MessageComposer(modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * File attachment row with icon, bold name and size, all clickable as one unit that reports this
 * file to onAttachmentClick.
 */
@Composable
fun FileContent(
    file: AttachmentUiModel.File,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    Row(
        modifier = Modifier
            .clickable {
                // The whole row is the touch target, not only the icon.
                onAttachmentClick(file)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The icon is a drawable resource id taken from the model, and the content type serves as
        // its accessibility description.
        Image(
            painter = painterResource(id = file.icon),
            contentDescription = file.contentType,
        )
        Spacer(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.grid_8))
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = file.name,
                color = colorResource(id = R.color.black_text),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // The size is the last line in the bubble, so PADDING is appended to keep it clear of
            // the timestamp that CardContent overlays at the bottom-end.
            Text(
                text = file.size + PADDING,
                color = colorResource(id = R.color.silver_chalice),
                fontSize = 13.sp
            )
        }
    }
}

/**
 * Renders one image attachment as its own card, shaped by the same corner rules as text bubbles.
 * When senderName is empty, the name header is omitted.
 */
@Composable
@OptIn(ExperimentalCoilApi::class)
internal fun ImageContent(
    modifier: Modifier,
    senderName: String,
    image: AttachmentUiModel.Image,
    me: Boolean,
    isPreviousMessageSameAuthor: Boolean,
    isNextMessageSameAuthor: Boolean,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    val oneGridSize = dimensionResource(id = R.dimen.grid_16)

    // Only me and the two same-author flags are remember keys. oneGridSize is read once per key
    // change.
    val cardShape = remember(me, isPreviousMessageSameAuthor, isNextMessageSameAuthor) {
        getCardRoundedCornerShape(
            isPreviousMessageSameAuthor = isPreviousMessageSameAuthor,
            isNextMessageSameAuthor = isNextMessageSameAuthor,
            me = me,
            corner = oneGridSize
        )
    }

    // The click handler wraps the caller's modifier, so the entire card, padding included, opens
    // the attachment.
    val clickModifier = modifier
        .clickable {
            onAttachmentClick(image)
        }

    Card(
        modifier = clickModifier,
        shape = cardShape,
        backgroundColor = getMessageBackgroundColor(me),
        elevation = 0.dp
    ) {
        Column(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.grid_16)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ImagesContent passes an empty name for my own images and in one-to-one chats. This
            // check is what hides the header in both cases.
            if (senderName.isNotEmpty()) {
                SenderName(name = senderName)

                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.grid_8))
                )
            }

            // Clips the picture and its date overlay to grid_8 rounded corners inside the card's
            // padding.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(
                        RoundedCornerShape(
                            dimensionResource(id = R.dimen.grid_8)
                        )
                    )
            ) {
                // The image is cropped to a 1.3 width-to-height ratio, so every preview has the
                // same height for a given width, whatever the source size.
                Image(
                    painter = rememberImagePainter(
                        data = image.previewUrl,
                        imageLoader = LocalImageLoader.current
                    ),
                    contentDescription = "image content",
                    modifier = Modifier
                        .aspectRatio(1.3f),
                    contentScale = ContentScale.Crop
                )

                // A null date renders as empty text. It is overlaid in white at the image's
                // bottom-end corner.
                Text(
                    text = image.date.orEmpty(),
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = dimensionResource(id = R.dimen.grid_8),
                            bottom = dimensionResource(id = R.dimen.grid_8)
                        ),
                    color = colorResource(id = R.color.white),
                    fontSize = 13.sp
                )
            }
        }
    }
}

/**
 * Bold sender header, limited to three lines.
 */
@Composable
private fun SenderName(name: String) {
    Text(
        text = name,
        color = colorResource(id = R.color.black_text),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 3
    )
}

/**
 * The column stacks the optional sender name, body and file rows. The timestamp is a second child
 * of the enclosing Box, aligned bottom-end, so it overlaps the column rather than taking its own
 * row.
 */
@Composable
private fun BoxScope.CardContent(
    model: ConversationMessageUiModel,
    isOneOnOne: Boolean,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The sender is named only on other people's messages in group conversations.
        if (model.me.not() && !isOneOnOne) {
            SenderName(name = model.senderName)

            Spacer(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.grid_4))
            )
        }

        // The body also gets PADDING when file rows follow. The extra space then just widens the
        // body's last line.
        if (model.body.isNotEmpty()) {
            Text(
                text = model.body + PADDING,
                color = colorResource(id = R.color.grey_900),
                fontSize = 15.sp
            )
        }

        // This small gap is added only when both a body and files are present, on top of the
        // grid_8 gap each file row already gets.
        if (model.body.isNotEmpty() && model.files.isNotEmpty()) {
            Spacer(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.grid_4))
            )
        }

        // Every file row, the first included, is preceded by a grid_8 spacer.
        if (model.files.isNotEmpty()) {
            model.files.forEach {
                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.grid_8))
                )
                FileContent(it, onAttachmentClick)
            }
        }
    }

    // My messages use grey_650 for the timestamp and others use grey_450, to contrast with the
    // differing bubble backgrounds.
    Text(
        text = model.timestamp,
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = dimensionResource(id = R.dimen.grid_4),
                end = 0.dp,
                bottom = 0.dp
            )
            .align(Alignment.BottomEnd),
        color = colorResource(
            id = if (model.me) R.color.grey_650 else R.color.grey_450
        ),
        fontSize = 13.sp
    )
}

/**
 * Builds a RoundedCornerShape in the order top-start, top-end, bottom-end, bottom-start. Only the
 * two corners on the sender's side can drop to 2dp: "next" tightens the top one and "previous" the
 * bottom one. For example, me=true, next=true, previous=false gives (corner, 2dp, corner, corner),
 * so only the top-end corner is tight.
 */
private fun getCardRoundedCornerShape(
    isPreviousMessageSameAuthor: Boolean,
    isNextMessageSameAuthor: Boolean,
    me: Boolean,
    corner: Dp
): RoundedCornerShape {
    return if (me) {
        RoundedCornerShape(
            corner,
            if (isNextMessageSameAuthor) 2.dp else corner,
            if (isPreviousMessageSameAuthor) 2.dp else corner,
            corner
        )
    } else {
        // For other people the tight corners are on the start side: top-start for "next" and
        // bottom-start for "previous".
        RoundedCornerShape(
            if (isNextMessageSameAuthor) 2.dp else corner,
            corner,
            corner,
            if (isPreviousMessageSameAuthor) 2.dp else corner
        )
    }
}

/**
 * Hosts the view-based composer inside Compose.
 */
@Composable
fun MessageComposer(modifier: Modifier) {
    // Returns before inflating when ComposableUtils.isPreviewMode() reports true, so previews show
    // no composer.
    if (ComposableUtils.isPreviewMode()) {
        return
    }

    // The update block runs on every recomposition of this node and assigns a new
    // MessageComposerUiModel with expanded options each time.
    AndroidViewBinding(
        factory = MessageComposerViewBinding::inflate,
        modifier = modifier,
        update = {
            composerView.model = MessageComposerUiModel(
                showExpandedOptions = true
            )
        }
    )
}

/**
 * Lazy list of message rows.
 */
@Composable
private fun MessagesContent(
    modifier: Modifier,
    state: LazyListState,
    list: List<ConversationMessageUiModel>,
    isOneOnOne: Boolean,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    // With reverseLayout the first list element is drawn at the bottom and later elements stack
    // upward. The "next" message is therefore the bubble drawn above and "previous" the one below,
    // which is how the spacing and corner rules use them.
    LazyColumn(
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(
            horizontal = dimensionResource(id = R.dimen.grid_16),
            vertical = dimensionResource(id = R.dimen.grid_8)
        ),
        reverseLayout = true
    ) {
        // Keys must be unique: Compose's lazy list rejects duplicate keys at runtime, so two
        // messages with the same id would crash the list.
        items(
            items = list,
            key = { it.id }
        ) { model ->
            MessageItemContent(message = model, isOneOnOne = isOneOnOne, onAttachmentClick = onAttachmentClick)
        }
    }
}

/**
 * Draws one list row. An optional separator comes first, then content chosen by message type.
 */
@Composable
internal fun MessageItemContent(
    message: ConversationMessageUiModel,
    isOneOnOne: Boolean,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A non-null beforeSeparator adds a separator line above the row's content.
        message.beforeSeparator?.let {
            SeparatorContent(message = it)
        }
        when (message.type) {
            // The spacer sits above the bubble. A following message from the same author gets only
            // grid_4, so a run of messages from one author reads as a group, while a change of
            // author gets grid_16.
            MessageModel.Type.PRIVATE -> {
                Spacer(
                    modifier = Modifier
                        .height(
                            if (message.isNextMessageSameAuthor) {
                                dimensionResource(id = R.dimen.grid_4)
                            } else {
                                dimensionResource(id = R.dimen.grid_16)
                            }
                        )
                )

                // The text/file bubble is placed above the images, and the corner flags in
                // TextContent and ImagesContent assume this order.
                TextContentContainer(message, isOneOnOne, onAttachmentClick)

                ImageContentContainer(message, isOneOnOne, onAttachmentClick)
            }
            // Announcements reuse the separator look, with the body as the label.
            MessageModel.Type.ANNOUNCEMENT -> {
                SeparatorContent(message = message.body)
            }
            else -> {
                // Other types render nothing beyond the optional separator; only a warning with
                // the raw type is logged.
                Logger.reportWarning(message = "Unknown message type for conversation: ${message.type.type}")
            }
        }
    }
}

/**
 * Skips the bubble when there is neither body text nor files, which happens for image-only
 * messages.
 */
@Composable
private fun TextContentContainer(
    model: ConversationMessageUiModel,
    isOneOnOne: Boolean,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    // fillMaxWidth followed by wrapContentWidth lets the bubble size to its content while being
    // pushed to the sender's side.
    if (model.body.isNotEmpty() || model.files.isNotEmpty()) {
        val align = getHorizontalAlignmentByPerson(model)

        TextContent(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(align = align),
            model = model,
            isOneOnOne = isOneOnOne,
            onAttachmentClick = onAttachmentClick
        )
    }
}

/**
 * Uses ColumnScope so the image cards can be aligned left or right within the row's Column.
 */
@Composable
private fun ColumnScope.ImageContentContainer(
    model: ConversationMessageUiModel,
    isOneOnOne: Boolean,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    // The image list must be non-empty for any card to appear.
    if (model.images.isNotEmpty()) {
        ImagesContent(
            modifier = Modifier.align(getHorizontalAlignmentByPerson(model)),
            isOneOnOne = isOneOnOne,
            message = model,
            onAttachmentClick = onAttachmentClick
        )
    }
}

/**
 * Emits a spacer and a card for each image directly into the caller's Column, without wrapping
 * them in a layout of its own.
 */
@Composable
fun ImagesContent(
    modifier: Modifier,
    isOneOnOne: Boolean,
    message: ConversationMessageUiModel,
    onAttachmentClick: (AttachmentUiModel) -> Unit
) {
    // Index 0 is the top card. With three images, no body or files, and both message flags false,
    // the flags come out as: index 0 previous=true and next=false; index 1 both true; index 2
    // previous=false and next=true. Only the outer corners of the stack stay fully rounded.
    message.images.forEachIndexed { index, image ->
        Spacer(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.grid_4))
        )

        // The caller's alignment modifier is extended so each card takes 85% of the row width.
        val imageModifier = modifier
            .fillMaxWidth(fraction = 0.85f)

        ImageContent(
            modifier = imageModifier,
            // Sender name only on other people's images in group conversations
            senderName = if (message.me || isOneOnOne) "" else message.senderName,
            image = image,
            me = message.me,
            isPreviousMessageSameAuthor = message.isPreviousMessageSameAuthor || index < message.images.lastIndex,
            isNextMessageSameAuthor = message.isNextMessageSameAuthor || index > 0 || message.body.isNotEmpty() || message.files.isNotEmpty(),
            onAttachmentClick = onAttachmentClick
        )
    }
}

/**
 * My bubbles use blue_40 and other people's use grey_100. Text bubbles and image cards share this
 * colour.
 */
@Composable
private fun getMessageBackgroundColor(me: Boolean) = if (me) {
    colorResource(id = R.color.blue_40)
} else {
    colorResource(id = R.color.grey_100)
}

/**
 * End for my messages and Start for others.
 */
@Composable
private fun getHorizontalAlignmentByPerson(model: ConversationMessageUiModel): Alignment.Horizontal = if (model.me) {
    Alignment.End
} else {
    Alignment.Start
}

/**
 * Full-screen centred "loading" label above a progress bar tinted with the toolbar colour.
 */
@Composable
fun LoadingContent() {
    // spacedBy with CenterVertically puts grid_8 between the two children and centres the pair
    // vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(id = R.dimen.grid_16)),
        verticalArrangement = Arrangement.spacedBy(
            space = dimensionResource(id = R.dimen.grid_8),
            alignment = Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.GENERAL_LOADING),
            color = colorResource(id = R.color.black_text),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = ComposableUtils.getToolbarBgColor()
        )
    }
}

/**
 * Previews the whole screen with no-op callbacks.
 */
@Composable
fun ConversationThreadPreview(
    state: ConversationThreadState
) {
    VallelixTheme {
        ConversationThread(
            state = state,
            onNavigateUp = {},
            onAttachmentClick = {},
            onLoadMore = {},
            onOptionsClick = {}
        )
    }
}

/**
 * Requires at least one message; first() throws on an empty list.
 */
@Composable
fun TextContentPreview(
    state: ConversationThreadState
) {
    val model = state.messages.first()
    VallelixTheme {
        Box(modifier = Modifier.padding(16.dp)) {
            // Same alignment as TextContentContainer, inlined here.
            TextContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(align = if (model.me) Alignment.End else Alignment.Start),
                model = model,
                isOneOnOne = false,
                onAttachmentClick = {}
            )
        }
    }
}

/**
 * Previews a single image card from PREVIEW_IMAGE with no sender header and fully rounded corners.
 */
@Composable
fun ImageContentPreview() {
    VallelixTheme {
        ImageContent(
            modifier = Modifier,
            senderName = "",
            image = PREVIEW_IMAGE,
            me = false,
            isPreviousMessageSameAuthor = false,
            isNextMessageSameAuthor = false,
            onAttachmentClick = {}
        )
    }
}

/**
 * Requires at least three messages, since index 2 is read directly and the list throws when it is
 * shorter.
 */
@Composable
fun AnnouncementContentPreview(
    state: ConversationThreadState
) {
    VallelixTheme {
        SeparatorContent(message = state.messages[2].body)
    }
}
