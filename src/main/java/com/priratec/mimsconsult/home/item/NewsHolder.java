/*
 * BaseModel wrapper exposing a single mutable News reference.
 */
package com.priratec.mimsconsult.home.item;

import android.content.Context;

import com.priratec.mimsconsult.domain.pub.News;

public class NewsHolder extends BaseModel {
    public News news;

    public NewsHolder(Context context) {
    }
}
