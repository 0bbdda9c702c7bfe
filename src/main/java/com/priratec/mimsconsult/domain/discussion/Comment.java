/*
 * Turns one decoded comment map into a new Comment whose author is parsed by UserProfile. parse
 * fills a fresh object and also keeps the map on the receiver, and getInstance lets generic
 * DomainModel code call it.
 */
package com.priratec.mimsconsult.domain.discussion;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public final class Comment extends DomainModel {

	public String id;
	public UserProfile creator;
	public String message;
	public int likeCount;
	public String commentedOn;
	public boolean liked;

	private static String ID_KEY                    = "Id";
	private static String TOPIC_ID_KEY              = "TopicId";
	private static String CREATOR_KEY               = "Creator";
	private static String MESSAGE_KEY               = "Message";
	private static String LIKE_COUNT_KEY            = "LikeCount";
	private static String LIKED_KEY                 = "ILiked";
	private static String COMMENTED_ON_KEY          = "CommentedOn";

	private HashMap<String, Object> data = null;

	public final Comment parse(HashMap<String, Object> data) {

		// standardizeMap returns its argument, so this.data and comment.data are both the caller's
		// own map.
		this.data = standardizeMap(data);
		Comment comment = new Comment();
		comment.data = standardizeMap(data);

		comment.id = (String)this.data.get(ID_KEY);
		this.data.get(TOPIC_ID_KEY);
		// Creator must be a non-null map, and UserProfile.parse writes a DisplayName_ entry into
		// it.
		comment.creator = new UserProfile().parse((HashMap<String, Object>)this.data.get(CREATOR_KEY));
		comment.message = (String)this.data.get(MESSAGE_KEY);
		// LikeCount must be a non-null Integer and ILiked a non-null Boolean, or the cast or
		// unboxing throws.
		comment.likeCount = (int)this.data.get(LIKE_COUNT_KEY);
		comment.commentedOn = (String)this.data.get(COMMENTED_ON_KEY);
		comment.liked = (Boolean)this.data.get(LIKED_KEY);

		return comment;
	}

	@Override
	public final DomainModel getInstance(HashMap data) {
		return this.parse(data);
	}

	@Override
	public final HashMap<String, Object> standardizeMap(HashMap<String, Object> data) {
		return data;
	}
}
