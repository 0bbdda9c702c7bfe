/*
 * Holds the views of one result row and has no methods, so every field starts null until the code
 * that inflates and binds the row sets and reads it.
 */
package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one drug search result row (search_result_row), kept as the row's tag.
 */
final class ResultRowHolder {
    CheckBox checkBox;
    TextView header, nameText, testText;
    LinearLayout contentLayout, masterLayout, iconZhLayout, verticalLayout, nameLayout, lsiMpgLpiLayout;
    RelativeLayout iconEnLayout, dataLayout;
    ImageView phoneImage, emailImage, discontinueImage, monographImage, newImage, innovatorImage, highlightImage,
            newImageZh, innovatorImageZh, highlightImageZh, monographImageNewLine, dummyImage;
}
