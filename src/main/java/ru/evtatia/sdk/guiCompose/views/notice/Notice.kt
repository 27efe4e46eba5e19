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
     * The constructor is private: a notice's type comes through NoticeFactory.create, ALERT unless
     * the caller names another.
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
            action: (() -> Unit)? = null,
            type: NoticeType = NoticeType.ALERT
        ): Notice = Notice(
            type = type,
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
