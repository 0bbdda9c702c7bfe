/*
 * Serializable model with no fields, extending BaseSerializable; its constructor only creates a
 * local NewsPage.
 */
package com.priratec.mimsconsult.utils;

import com.priratec.mimsconsult.domain.NewsPage;

@SuppressWarnings("serial")
public final class DefaultBaseModel extends BaseSerializable {

    public DefaultBaseModel() {
        NewsPage newsPage = new NewsPage();
    }

}
