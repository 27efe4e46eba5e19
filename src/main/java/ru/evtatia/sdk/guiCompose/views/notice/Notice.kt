package ru.evtatia.sdk.guiCompose.views.notice

/**
 * Уведомление.
 * @property type - тип уведомления
 * @property text - текст уведомления
 * @property subtitle - дополнительный текст уведомления
 * @property action - действие уведомления
 */
class Notice private constructor(
    val type: NoticeType,
    val text: String,
    val subtitle: String?,
    val action: (() -> Unit)?
) {
    /**
     * NoticeFactory.create always sets ALERT, and the constructor is private, so SUCCESS and
     * NORMAL cannot be set from outside.
     */
    enum class NoticeType {
        SUCCESS,
        ALERT,
        NORMAL
    }

    /**
     * @property NoticeFactory - создание уведомлений
     */
    companion object NoticeFactory {
        /**
         * Метод создания уведомления.
         */
        fun create(
            text: String,
            subtitle: String? = null,
            action: (() -> Unit)? = null
        ): Notice = Notice(
            type = NoticeType.ALERT,
            text = text,
            subtitle = subtitle,
            action = action
        )
    }

    /**
     * Вызов отображения уведомления.
     * @param noticeService - сервис уведомлений
     */
    fun show(noticeService: NoticeService) {
        // The notice only carries data; the service decides how to display it.
        noticeService.show(this)
    }
}
