package ru.evtatia.sdk.guiCompose.views.notice

/**
 * Shows notices; the host screen implements it.
 */
interface NoticeService {
    fun show(notice: Notice)
}
