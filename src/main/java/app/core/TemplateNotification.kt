package app.core

import com.norleren.gl.backend.notifications.Pushable

/**
 * A push whose text the push service fills from the template [templateId] (e.g. asking a child to
 * come home).
 */
class TemplateNotification(private val templateId: String) : Pushable() {
    override val type: Int = 0
    override val value: String = templateId
    override val zoneKey: String = ""

    override fun asMap(ids: List<String>): Map<String, Any?> = mapOf(
        "include_player_ids" to ids,
        "template_id" to templateId,
        "data" to mapOf("id" to kgl?.self?.id, "t" to type)
    )
}
