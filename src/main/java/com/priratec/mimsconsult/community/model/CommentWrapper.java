/*
 * Wraps a single Comment in a BaseModel so it can be handled wherever a BaseModel item is
 * expected.
 */
package com.priratec.mimsconsult.community.model;

import com.priratec.mimsconsult.domain.discussion.Comment;
import com.priratec.mimsconsult.home.item.BaseModel;

public class CommentWrapper extends BaseModel {
    public Comment comment;

    public CommentWrapper(Comment model) {
        this.comment = model;
    }
}
