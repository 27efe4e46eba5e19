/*
 * Lists the kinds of message; Message stores a constant's name string in its type field.
 */
package com.garralix.support.entity

import androidx.annotation.Keep

@Keep
enum class MessageType {
    justText,
    textPhoto,
    textVideo,
    textFile,
    justPhoto,
    justVideo,
    justFile,
    reviewRequest,
    joinAgent,
    outAgent,
    endRequest,
    changeTag,
    appReview
}
