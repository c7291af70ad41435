package com.vallelix.storage.repository.conversations

import com.vallelix.module.data.model.domain.ConversationMessageModel

/**
 * Newest message first; messages sent at the same moment keep a fixed order by eid.
 */
class ConversationMessageComparator : Comparator<ConversationMessageModel> {
    override fun compare(first: ConversationMessageModel, second: ConversationMessageModel): Int =
        compareValuesBy(second, first, { it.createdDate }, { it.eid })
}
