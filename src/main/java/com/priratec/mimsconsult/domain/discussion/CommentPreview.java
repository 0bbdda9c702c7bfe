/*
 * Parses a last-comment preview into a CommentPreview that carries only the raw map; Creator is
 * required, since UserProfile.parse reads it and adds DisplayName_ to it.
 */
package com.priratec.mimsconsult.domain.discussion;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public final class CommentPreview extends DomainModel {

	private HashMap<String, Object> data = null;

	public final CommentPreview parse(HashMap<String, Object> data) {

		this.data = standardizeMap(data);
		CommentPreview comment = new CommentPreview();
		comment.data = standardizeMap(data);

		UserProfile creator = new UserProfile().parse((HashMap<String, Object>)this.data.get("Creator"));
		this.data.get("Message");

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
