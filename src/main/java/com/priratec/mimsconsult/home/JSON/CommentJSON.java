/*
 * Pairs a topic id with a message string, both public and unvalidated.
 */
package com.priratec.mimsconsult.home.JSON;

public class CommentJSON {

    public String TopicId;

    public String Message;
}
