/*
 * Mutable holder for a message, a test string and a topic id, each read and written through its
 * own getter and setter. Message and Test start with preset text, while TopicId starts null. Only
 * setTest rejects null, through the Kotlin runtime check.
 */
package com.priratec.mimsconsult.home.JSON;

import kotlin.jvm.internal.Intrinsics;

public final class CommentJSONKt {
    private String Message = "123";
    private String Test = "Hello";
    private String TopicId;

    public final String getMessage() {
        return this.Message;
    }

    public final String getTest() {
        return this.Test;
    }

    public final String getTopicId() {
        return this.TopicId;
    }

    public final void setMessage(String value) {
        this.Message = value;
    }

    public final void setTest(String value) {
        // Only this setter passes its value to Intrinsics.checkParameterIsNotNull before assigning.
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.Test = value;
    }

    public final void setTopicId(String value) {
        // No null check here, so TopicId can be set back to null.
        this.TopicId = value;
    }
}
