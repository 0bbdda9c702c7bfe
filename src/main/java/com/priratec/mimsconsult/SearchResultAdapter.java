/*
 * Turns a list of drug search result maps into list rows, with a select-all header, bookmark
 * checkboxes, badges, advertisement icons, company links and contact icons. The constructor stores
 * the activity and items and calls the inherited refreshList. getView then binds each row one of
 * three ways: a map with KEY_HEADER becomes the select-all header, a map with KEY_ADWHIRL keeps
 * only the master layout, and any other map becomes a full drug row. The checkbox handlers share
 * selectedItems, checkBoxes, allChecked and selectAllBox, and send the whole selection through
 * DataUtils.sendSelection after each click. notifyDataSetChanged runs refreshList again before the
 * base notification.
 */
package com.priratec.mimsconsult;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.home.HomeState;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentBundle;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchResultAdapter extends BookmarkBaseAdapter {

    /**
     * Checkbox of the header row, set whenever a header is bound. It is cleared when that recycled
     * view is rebound as a drug row, so the per-row click handler checks it for null before
     * touching it.
     */
    CheckBox selectAllBox;
    /**
     * Set once in the constructor from the activity's layout inflater service and used only to
     * inflate search_result_row in getView.
     */
    private LayoutInflater inflater = null;

    /**
     * The select-all handler copies items from index 1 on, and the per-row check compares against
     * items.size() - 1, so the list is expected to hold the header map at index 0 and one drug map
     * per later position.
     */
    public SearchResultAdapter(Activity mActivity, ArrayList objects, SessionPreferences sessionPref) {

        activity = mActivity;
        items = objects;
        selectedItems = new ArrayList<HashMap<String, Object>>();
        checkBoxes = new ArrayList<CheckBox>();

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs after activity, items and both selection lists are assigned, with false as its
        // second argument; notifyDataSetChanged calls it with true.
        refreshList("KEY_DRUGS", false);
    }

    /**
     * Builds one company entry as a TextView. With displayPortionOfText true it becomes a bold,
     * link-coloured view whose click opens CompanyInformationActivity; with false it gets no
     * listener and keeps default styling. In both cases the text is displayName passed through
     * AppUtils.addSmallToScripts and rendered with Html.fromHtml.
     */
    private TextView createLinkView(final Activity _activity, final String name, final String type, final String pName, String displayName, boolean displayPortionOfText, final String drugPName) {

        TextView textView = new TextView(_activity);

        // Connectivity is checked at tap time, not when the view is built; with no network the tap
        // does nothing.
        final NetworkChecker networkChecker = new NetworkChecker(_activity.getApplicationContext());
        if (displayPortionOfText) {
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (networkChecker.isNetworkAvailable()) {
                        // The intent uses the adapter's activity field, while the label strings
                        // come from the _activity parameter; every call in this class passes the
                        // same activity for both.
                        Intent intent = new Intent(activity.getApplicationContext(), CompanyInformationActivity.class);
                        intent.putExtra("p_name", pName);
                        intent.putExtra("type", type);
                        // The label follows type: "manufacturer" and "marketer" get their own
                        // strings, and any other value, including "distributor", gets the
                        // distributor string.
                        if (type.equals("manufacturer")) {
                            intent.putExtra("display_name", _activity.getString(R.string.str_manufacturer));
                        } else if (type.equals("marketer")) {
                            intent.putExtra("display_name", _activity.getString(R.string.str_marketer));

                        } else {
                            intent.putExtra("display_name", _activity.getString(R.string.str_distributor));
                        }
                        intent.putExtra("drug_p_name", drugPName);
                        intent.putExtra("TITLE", name);
                        activity.startActivity(intent);
                    }
                }
            });
            textView.setTextColor(activity.getResources().getColor(R.color.company_link_serp));
            textView.setTypeface(null, Typeface.BOLD);
        }

        String html = AppUtils.addSmallToScripts(displayName);
        Spanned spanned = Html.fromHtml(html);
        textView.setText(spanned);
        // The tag is the view itself.
        textView.setTag(textView);
        return textView;
    }

    /**
     * Appends to rowLayout the links for one company type. For each clickable company of that type
     * it adds "[", the link view and "]", with a "," before the group after the first, so two
     * clickable manufacturers A and B read "[A],[B]". Links are created with displayPortionOfText
     * true, so each opens the company page for drugPName.
     */
    private void addCompanyLinks(ArrayList<HashMap<String, Object>> companies, String type, String drugPName, LinearLayout rowLayout) {
        int paramsWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int paramsHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(paramsWidth, paramsHeight);

        // Params and orientation are set again on every call; getView may call this up to three
        // times on the same rowLayout, so links of all types run on one horizontal line.
        rowLayout.setLayoutParams(params);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        // count counts every company of the matching type, clickable or not, so the comma appears
        // whenever any company of that type precedes this one in the list.
        int count = 0;
        for (HashMap<String, Object> company : companies) {
            if (company.get("type").equals(type)) {
                count++;
                // is_clickable must be non-null, not "" and equal to Boolean.TRUE; a String "true"
                // fails equals(true) because the boxed Boolean is compared with a String.
                if (!isEmpty(company.get("is_clickable")) && company.get("is_clickable").equals(true)) {
                    if (count != 1) {
                        TextView comma = new TextView(activity);
                        comma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        comma.setText(",");
                        comma.setTextColor(activity.getResources().getColor(R.color.company_link_serp));
                        comma.setTypeface(null, Typeface.BOLD);

                        rowLayout.addView(comma);
                    }

                    TextView openTextView = new TextView(activity);
                    openTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    openTextView.setText("[");
                    openTextView.setTextColor(activity.getResources().getColor(R.color.company_link_serp));
                    openTextView.setTypeface(null, Typeface.BOLD);

                    rowLayout.addView(openTextView);

                    rowLayout.addView(createLinkView(activity, (String) company.get("name"), (String) company.get("type"), (String) company.get("p_name"), (String) company.get("display_name"), true, drugPName));

                    TextView closeTextView = new TextView(activity);
                    closeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    closeTextView.setText("]");
                    closeTextView.setTextColor(activity.getResources().getColor(R.color.company_link_serp));
                    closeTextView.setTypeface(null, Typeface.BOLD);

                    rowLayout.addView(closeTextView);
                }
            }
        }
    }

    /**
     * Returns true for null or for a value equal to "". Any other value counts as present,
     * including Boolean false, "0" or a blank string of spaces.
     */
    private static boolean isEmpty(Object object) {
        if (object != null && !object.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The count includes the header row; a null or empty list gives 0.
     */
    public final int getCount() {
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.size();
    }

    /**
     * Returns the boxed position, not the row map; row data is read from items inside getView.
     */
    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given, otherwise inflates a new row and caches its child lookups in
     * a ResultRowHolder. Because views are recycled, every branch below sets the visibilities it
     * depends on, and the dynamically added children of lsiMpgLpiLayout and contentLayout are
     * removed before the row is refilled.
     */
    public final View getView(final int position, View convertView, ViewGroup parent) {

        final ResultRowHolder holder;
        View vi = convertView;

        final HashMap<String, Object> map = (HashMap<String, Object>) items.get(position);
        // iTest becomes 1 exactly when the map holds a non-null KEY_HEADER value; otherwise it
        // stays 0 and the ad or drug branch is taken.
        int iTest = 0;
        if (map.get("KEY_HEADER") != null) {
            iTest++;
        }

        if (convertView == null) {

            // Inflated with a null parent, so the row is not attached here; the list attaches the
            // returned view.
            vi = inflater.inflate(R.layout.search_result_row, null);

            holder = new ResultRowHolder();

            holder.checkBox = (CheckBox) vi.findViewById(R.id.ckItem);
            holder.header = (TextView) vi.findViewById(R.id.tvHeader);
            holder.contentLayout = (LinearLayout) vi.findViewById(R.id.content_layout);
            holder.masterLayout = (LinearLayout) vi.findViewById(R.id.master_linear_layout);
            holder.iconEnLayout = (RelativeLayout) vi.findViewById(R.id.icon_en_layout);
            holder.iconZhLayout = (LinearLayout) vi.findViewById(R.id.icon_zh_layout);
            holder.phoneImage = (ImageView) vi.findViewById(R.id.phone_image);
            holder.emailImage = (ImageView) vi.findViewById(R.id.email_image);
            holder.verticalLayout = (LinearLayout) vi.findViewById(R.id.vertical_layout);
            holder.dataLayout = (RelativeLayout) vi.findViewById(R.id.data_layout);
            // nameLayout, discontinueImage and monographImage are looked up inside masterLayout,
            // nameText and testText inside nameLayout, and monographImageNewLine inside
            // dataLayout, so these lookups depend on that nesting in the layout file.
            holder.nameLayout = (LinearLayout) holder.masterLayout.findViewById(R.id.name_layout);
            holder.discontinueImage = (ImageView) holder.masterLayout.findViewById(R.id.discontinue_img);
            holder.monographImage = (ImageView) holder.masterLayout.findViewById(R.id.monograph_image);
            holder.newImage = (ImageView) vi.findViewById(R.id.new_image);
            holder.innovatorImage = (ImageView) vi.findViewById(R.id.innovator_image);
            holder.highlightImage = (ImageView) vi.findViewById(R.id.highlight_image);
            holder.newImageZh = (ImageView) vi.findViewById(R.id.new_image_zh);
            holder.innovatorImageZh = (ImageView) vi.findViewById(R.id.innovator_image_zh);
            holder.highlightImageZh = (ImageView) vi.findViewById(R.id.highlight_image_zh);
            holder.nameText = (TextView) holder.nameLayout.findViewById(R.id.name);
            holder.testText = (TextView) holder.nameLayout.findViewById(R.id.test);
            holder.monographImageNewLine = (ImageView) holder.dataLayout.findViewById(R.id.monograph_image_new_line);

            if ("IN".equals("VN")) {
                holder.innovatorImage.setImageResource(R.drawable.innovator_vn);
            } else {
                holder.innovatorImage.setImageResource(R.drawable.innovator);
            }

            if ("IN".equals("CN")) {
                holder.highlightImage.setImageResource(R.drawable.highlight_zh);
            } else {
                holder.highlightImage.setImageResource(R.drawable.highlight);
            }

            holder.dummyImage = (ImageView) vi.findViewById(R.id.dummy_img);
            holder.lsiMpgLpiLayout = (LinearLayout) vi.findViewById(R.id.lsi_mpg_lpi_layout);

            // Storing the holder in the tag lets a recycled view skip all the lookups through the
            // branch below.
            vi.setTag(holder);

        } else {
            holder = (ResultRowHolder) vi.getTag();
        }

        // The header row's checkbox becomes the select-all box; its checked state is restored from
        // allChecked before applyBookmarkState runs with true as its third argument.
        if (iTest == 1) {
            selectAllBox = holder.checkBox;
            selectAllBox.setChecked(allChecked);
            applyBookmarkState("KEY_DRUGS", selectAllBox, true, map);
            selectAllBox.setVisibility(View.VISIBLE);
            selectAllBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checking selects every row: each registered checkbox is ticked and
                    // selectedItems is rebuilt from items 1 to size - 1, so a list of 5 items
                    // yields 4 selected maps. allChecked is set inside the loop, so it turns true
                    // only when at least one row checkbox is registered.
                    if (selectAllBox.isChecked()) {
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            checkBoxes.get(i).setChecked(true);
                            allChecked = true;
                        }
                        selectedItems.clear();
                        for (int j = 1; j < items.size(); j++) {
                            selectedItems.add((HashMap<String, Object>) items.get(j));
                        }
                    } else {
                        // Unchecking clears allChecked, unticks every registered checkbox and
                        // empties the selection.
                        allChecked = false;
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            checkBoxes.get(i).setChecked(false);
                        }
                        selectedItems.clear();
                    }

                    String[] ids = new String[checkBoxes.size()];
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        ids[i] = Integer.toString(checkBoxes.get(i).getId());
                    }
                    // The complete selection, not just the change, is sent after either branch.
                    DataUtils.sendSelection(activity, selectedItems, "KEY_DRUGS");
                }
            });

            // A header row hides all drug content and shows only the header text and the
            // select-all checkbox.
            holder.monographImage.setVisibility(View.GONE);
            holder.masterLayout.setVisibility(View.GONE);
            holder.newImage.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.verticalLayout.setVisibility(View.GONE);
            holder.header.setVisibility(View.VISIBLE);
        } else if (map.get("KEY_ADWHIRL") != null) {

            // An ad row hides the header, badges and content and keeps masterLayout visible; no
            // drug fields are bound here.
            holder.header.setVisibility(View.GONE);
            holder.monographImage.setVisibility(View.GONE);
            holder.newImage.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.masterLayout.setVisibility(View.VISIBLE);
        } else {
            // Drug row: the header is hidden and the main content is shown before the fields are
            // bound.
            holder.header.setVisibility(View.GONE);
            holder.monographImage.setVisibility(View.VISIBLE);
            holder.newImage.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.masterLayout.setVisibility(View.VISIBLE);

            final CheckBox checkBox = holder.checkBox;
            // When a recycled header view is reused as a drug row, its checkbox stops acting as
            // select-all, so the reference is dropped.
            if (selectAllBox == checkBox) {
                selectAllBox = null;
            }
            // The contains check keeps one entry per CheckBox instance, so the list grows with the
            // number of inflated row views, not with the number of items.
            if (!checkBoxes.contains(checkBox)) {
                checkBoxes.add(checkBox);
            }
            // The class must equal BookmarkListView or HistoryListView exactly; subclasses do not
            // match. In any other host the checkbox is hidden and gets no listener.
            if ((activity.getClass().equals(BookmarkListView.class)) || (activity.getClass().equals(HistoryListView.class))) {
                applyBookmarkState("KEY_DRUGS", checkBox, false, map);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (checkBox.isChecked()) {
                            // Removal uses HashMap equality, so it removes the first selected map
                            // with the same contents.
                            selectedItems.add(map);
                        } else {
                            selectedItems.remove(map);
                        }

                        // Select-all is checked only when the selection size equals items.size()
                        // less the header row.
                        if (selectedItems.size() == items.size() - 1) {
                            // The header may have scrolled out and been recycled, leaving
                            // selectAllBox null; allChecked is still updated so the header picks
                            // it up when bound again.
                            if (selectAllBox != null) {
                                selectAllBox.setChecked(true);
                            }
                            allChecked = true;
                        } else {
                            if (selectAllBox != null) {
                                selectAllBox.setChecked(false);
                            }
                            allChecked = false;
                        }

                        String[] ids = new String[checkBoxes.size()];
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            ids[i] = Integer.toString(checkBoxes.get(i).getId());
                        }
                        DataUtils.sendSelection(activity, selectedItems, "KEY_DRUGS");
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }

            // These params are reused for the company rowLayout built further down.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String show_redlink = null;
            String show_ribbon = null;
            Object show_more = null;
            // Missing keys leave these locals null, and every later check compares with "1" or
            // "true" only after a null test, so an absent flag counts as off.
            if (map.get("show_red_link") != null) {
                show_redlink = (String) map.get("show_red_link");
            }
            if (map.get("show_ribbon") != null) {
                show_ribbon = (String) map.get("show_ribbon");
            }

            if (map.get("show_more") != null) {
                show_more = map.get("show_more");
            }

            String name = null, p_name = null, display_name = null, show_innovator = null, show_highlight = null;
            String is_discontinued = null;
            if (map.get("name") != null) {
                name = (String) map.get("name");
            }
            if (map.get("p_name") != null) {
                p_name = (String) map.get("p_name");
            }

            if (map.get("display_name") != null) {
                display_name = (String) map.get("display_name");
            }

            if (map.get("show_innovator") != null) {
                show_innovator = (String) map.get("show_innovator");
            }
            if (map.get("show_highlight") != null) {
                show_highlight = (String) map.get("show_highlight");
            }
            if (map.get("is_discontinued") != null) {
                // toString lets both a Boolean true and the String "true" pass the check below.
                is_discontinued = map.get("is_discontinued").toString();
            }

            String searchField = "";
            // HomeState.lastTitle records the item being rendered and, when the host is a
            // BaseDrugSearch, that activity's lastQuery as well.
            if (activity instanceof BaseDrugSearch) {
                searchField = ((BaseDrugSearch) activity).lastQuery;
                HomeState.lastTitle = "render item: " + display_name + " , search Field:" + searchField;
            } else {
                HomeState.lastTitle = "render item: " + display_name;
            }


            // Both typefaces are created from assets on every drug-row bind; the regular one is
            // used for the short text further down.
            Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
            holder.nameText.setTypeface(typeFaceBold);
            holder.testText.setTypeface(typeFaceBold);


            // name only decides whether anything is shown; the text itself comes from
            // display_name. Uppercasing makes the tag test case-insensitive: "H<sub>2</sub>O" goes
            // to testText as rendered HTML, "Paracetamol" goes to nameText as plain text, and a
            // value holding both ';' and '&', such as an entity, also takes the HTML path.
            if (name != null) {
                if (display_name.toUpperCase().contains("<SUB>") || display_name.toUpperCase().contains("<SUP>") || (display_name.toUpperCase().contains(";") && display_name.toUpperCase().contains("&"))) {
                    String html = AppUtils.addSmallToScripts(display_name);
                    Spanned spanned = Html.fromHtml(html);
                    holder.testText.setText(spanned);
                    holder.nameText.setText("");
                    holder.nameText.setVisibility(View.GONE);
                    holder.testText.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setText(display_name);
                    holder.testText.setText("");
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.testText.setVisibility(View.GONE);
                }
            } else {
                holder.nameText.setVisibility(View.GONE);
                holder.testText.setVisibility(View.GONE);
            }


            // A show_red_link of "1" shows the monograph icon.
            if (show_redlink != null && show_redlink.equals("1")) {
                holder.monographImage.setVisibility(View.VISIBLE);

                // Posting defers the line-count check until the text has been laid out, because
                // line counts are not known before layout.
                holder.nameText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Show the monograph icon on its own line when the name wraps.
                        if (holder.nameText.getLineCount() > 1 || holder.testText.getLineCount() > 1) {
                            holder.monographImageNewLine.setVisibility(View.VISIBLE);
                        } else {
                            holder.monographImageNewLine.setVisibility(View.GONE);
                        }
                    }
                });

            } else {
                holder.monographImage.setVisibility(View.GONE);
                holder.monographImageNewLine.setVisibility(View.GONE);
            }


            // Only the exact string "true" shows the discontinued icon.
            if (is_discontinued != null && is_discontinued.equals("true")) {
                holder.discontinueImage.setVisibility(View.VISIBLE);
            } else {
                holder.discontinueImage.setVisibility(View.GONE);
            }


            // lang_flag stays true only when none of the ribbon, innovator and highlight badges is
            // on; in that case both icon layouts are hidden, otherwise both are hidden first and
            // then one of them is shown.
            boolean lang_flag = true;
            if (show_ribbon != null && show_ribbon.equals("1")) {
                holder.newImage.setVisibility(View.VISIBLE);
                holder.newImageZh.setVisibility(View.VISIBLE);
                lang_flag = false;
            } else {
                holder.newImage.setVisibility(View.GONE);
                holder.newImageZh.setVisibility(View.GONE);
            }

            if (show_innovator != null && show_innovator.equals("1")) {

                holder.innovatorImage.setVisibility(View.VISIBLE);
                holder.innovatorImageZh.setVisibility(View.VISIBLE);
                lang_flag = false;
            } else {
                holder.innovatorImage.setVisibility(View.GONE);
                holder.innovatorImageZh.setVisibility(View.GONE);
            }
            if (show_highlight != null && show_highlight.equals("1")) {
                holder.highlightImage.setVisibility(View.VISIBLE);
                holder.highlightImageZh.setVisibility(View.VISIBLE);
                lang_flag = false;
            } else {
                holder.highlightImage.setVisibility(View.GONE);
                holder.highlightImageZh.setVisibility(View.GONE);
            }
            if (lang_flag) {
                holder.iconEnLayout.setVisibility(View.GONE);
                holder.iconZhLayout.setVisibility(View.GONE);
            } else {
                holder.iconEnLayout.setVisibility(View.GONE);
                holder.iconZhLayout.setVisibility(View.GONE);
                if ("IN".equals("CN")) {
                    holder.iconZhLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.iconEnLayout.setVisibility(View.VISIBLE);
                }
            }



            ContentCache cache = new ContentCache(activity.getApplicationContext(), CacheKey.GENERAL);
            final ArrayList<HashMap<String, Object>> advs = (ArrayList<HashMap<String, Object>>) map.get("advertisement_orders");

            // The first child of lsiMpgLpiLayout is kept and every later child is removed. Those
            // later children are icons added by an earlier bind, and without this a recycled row
            // would pile up icons.
            if (holder.lsiMpgLpiLayout.getChildCount() > 1) {
                holder.lsiMpgLpiLayout.removeViews(1, holder.lsiMpgLpiLayout.getChildCount() - 1);
            }
            // A non-empty local_pi_html adds the local PI icon first. It copies dummyImage's
            // layout params and has 35 px right padding, and its click opens
            // GuidelineActivityInMonograph with that value as link_url, read from the map at click
            // time.
            if (!isEmpty(map.get("local_pi_html"))) {
                //lpi
                final ImageView lpi = new ImageView(activity);

                lpi.setImageResource(R.drawable.lpi);
                lpi.setLayoutParams(holder.dummyImage.getLayoutParams());
                lpi.setPadding(0, 0, 35, 0);

                lpi.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent guide = new Intent(activity, GuidelineActivityInMonograph.class);
                        guide.putExtra("title", "test");
                        guide.putExtra("caller", "Monograph");
                        guide.putExtra("link_url", map.get("local_pi_html").toString());
                        activity.startActivity(guide);
                    }
                });
                holder.lsiMpgLpiLayout.addView(lpi);
            }

            // Each advertisement_orders entry becomes an AdvertisementPackage through fromMap.
            // Four filters then run in a fixed order: MSE_PRIME and MSE_ROB add guideline icons,
            // MPG_PRIME and MPG_ROB add patient counselling icons. Each matching package adds one
            // icon, so the icons appear in that order after the local PI icon.
            if (advs != null && advs.size() > 0) {
                final ArrayList<AdvertisementPackage> ads_pkgs = new ArrayList<AdvertisementPackage>();
                for (int i = 0; i < advs.size(); i++) {
                    AdvertisementPackage otp = new AdvertisementPackage();
                    HashMap<String, Object> mapT = advs.get(i);
                    otp = otp.fromMap(mapT);
                    ads_pkgs.add(otp);
                }

                // filterByName runs twice, once for the size test and once to get the list to
                // iterate.
                if (new AdManager().filterByName(ads_pkgs, AdManager.ADV_MSE_PRIME).size() != 0) {
                    ArrayList<AdvertisementPackage> new_ads_pkgs = new AdManager().filterByName(ads_pkgs, AdManager.ADV_MSE_PRIME);

                    for (int j = 0; j < new_ads_pkgs.size(); j++) {

                        //Add Guideline icon in the search result row
                        final ImageView guideline = new ImageView(activity);
                        guideline.setImageResource(R.drawable.guideline_icon);
                        guideline.setLayoutParams(holder.dummyImage.getLayoutParams());
                        guideline.setPadding(0, 0, 35, 0);
                        final AdvertisementPackage otp = new_ads_pkgs.get(j);

                        guideline.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Before opening, the AD_DETAIL cache gets a null guideline
                                // detail. The link is guideline_path_html from the first entry in
                                // the package's raw "advertisements" whose placement_type equals
                                // GUIDELINE_ICON; if none matches, link_url stays "". The whole
                                // ads_pkgs list for the row is passed along.
                                ContentCache guideLineCache = new ContentCache(activity, CacheKey.AD_DETAIL);
                                guideLineCache.saveAdPackageGuidelineDetail((ContentBundle) null);

                                String valKey = "guideline_path_html";
                                ArrayList<HashMap<String, Object>> rawAds = (ArrayList<HashMap<String, Object>>) otp.rawData.get("advertisements");
                                String frameURL = "";
                                for (int i = 0; i < rawAds.size(); i++) {
                                    String adsType = rawAds.get(i).get("placement_type").toString();
                                    if (adsType.equals(AdManager.GUIDELINE_ICON)) {
                                        frameURL = rawAds.get(i).get(valKey).toString();
                                        break;
                                    }
                                }

                                Intent guide = new Intent(activity, GuidelineActivityInMonograph.class);
                                guide.putExtra("title", "test");
                                guide.putExtra("caller", "Monograph");
                                guide.putExtra("ads_packages", ads_pkgs);
                                guide.putExtra("link_url", frameURL);
                                activity.startActivity(guide);
                            }
                        });

                        holder.lsiMpgLpiLayout.addView(guideline);

                    }
                }
                //ROB adv.
                if (new AdManager().filterByName(ads_pkgs, AdManager.ADV_MSE_ROB).size() != 0) {
                    ArrayList<AdvertisementPackage> new_ads_pkgs = new AdManager().filterByName(ads_pkgs, AdManager.ADV_MSE_ROB);
                    for (int j = 0; j < new_ads_pkgs.size(); j++) {


                        //Add Guideline icon in the search result row
                        final ImageView guideline = new ImageView(activity);
                        guideline.setImageResource(R.drawable.guideline_icon);
                        guideline.setLayoutParams(holder.dummyImage.getLayoutParams());
                        guideline.setPadding(0, 0, 35, 0);
                        final AdvertisementPackage otp = new_ads_pkgs.get(j);

                        guideline.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Same click behaviour as the MSE_PRIME icon: clear the cached
                                // guideline detail, take the first GUIDELINE_ICON entry's
                                // guideline_path_html, and open the guideline screen with all
                                // packages of the row.
                                ContentCache guideLineCache = new ContentCache(activity, CacheKey.AD_DETAIL);
                                guideLineCache.saveAdPackageGuidelineDetail((ContentBundle) null);

                                String valKey = "guideline_path_html";
                                ArrayList<HashMap<String, Object>> rawAds = (ArrayList<HashMap<String, Object>>) otp.rawData.get("advertisements");
                                String frameURL = "";
                                for (int i = 0; i < rawAds.size(); i++) {
                                    String adsType = rawAds.get(i).get("placement_type").toString();
                                    if (adsType.equals(AdManager.GUIDELINE_ICON)) {
                                        frameURL = rawAds.get(i).get(valKey).toString();
                                        break;
                                    }
                                }

                                Intent guide = new Intent(activity, GuidelineActivityInMonograph.class);
                                guide.putExtra("title", "test");
                                guide.putExtra("caller", "Monograph");
                                guide.putExtra("ads_packages", ads_pkgs);
                                guide.putExtra("link_url", frameURL);
                                activity.startActivity(guide);
                            }
                        });

                        holder.lsiMpgLpiLayout.addView(guideline);

                    }
                }

                //MPG PRIME
                if (new AdManager().filterByName(ads_pkgs, AdManager.ADV_MPG_PRIME).size() != 0) {
                    ArrayList<AdvertisementPackage> new_ads_pkgs = new AdManager().filterByName(ads_pkgs, AdManager.ADV_MPG_PRIME);
                    for (int j = 0; j < new_ads_pkgs.size(); j++) {
                        //Add patient counselling icon in the search result row
                        final ImageView mpg = new ImageView(activity);
                        mpg.setImageResource(R.drawable.patient_counselling);
                        mpg.setLayoutParams(holder.dummyImage.getLayoutParams());
                        mpg.setPadding(0, 0, 35, 0);
                        final AdvertisementPackage otp = new_ads_pkgs.get(j);

                        mpg.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Same flow as the guideline icons, but the placement_type to
                                // match is PATIENT_COUNSELLING_ICON and the link comes from
                                // patient_counselling_path_html; with no match link_url stays "".
                                ContentCache guideLineCache = new ContentCache(activity, CacheKey.AD_DETAIL);
                                guideLineCache.saveAdPackageGuidelineDetail((ContentBundle) null);

                                String valKey = "patient_counselling_path_html";
                                ArrayList<HashMap<String, Object>> rawAds = (ArrayList<HashMap<String, Object>>) otp.rawData.get("advertisements");
                                String frameURL = "";
                                for (int i = 0; i < rawAds.size(); i++) {
                                    String adsType = rawAds.get(i).get("placement_type").toString();
                                    if (adsType.equals(AdManager.PATIENT_COUNSELLING_ICON)) {
                                        frameURL = rawAds.get(i).get(valKey).toString();
                                        break;
                                    }
                                }

                                Intent guide = new Intent(activity, GuidelineActivityInMonograph.class);
                                guide.putExtra("title", "test");
                                guide.putExtra("caller", "Monograph");
                                guide.putExtra("ads_packages", ads_pkgs);
                                guide.putExtra("link_url", frameURL);

                                activity.startActivity(guide);
                            }
                        });

                        holder.lsiMpgLpiLayout.addView(mpg);

                    }
                }

                //MPG ROB
                if (new AdManager().filterByName(ads_pkgs, AdManager.ADV_MPG_ROB).size() != 0) {
                    ArrayList<AdvertisementPackage> new_ads_pkgs = new AdManager().filterByName(ads_pkgs, AdManager.ADV_MPG_ROB);
                    for (int j = 0; j < new_ads_pkgs.size(); j++) {

                        //Add patient counselling icon in the search result row
                        final ImageView mpg = new ImageView(activity);
                        mpg.setImageResource(R.drawable.patient_counselling);
                        mpg.setLayoutParams(holder.dummyImage.getLayoutParams());
                        mpg.setPadding(0, 0, 35, 0);
                        final AdvertisementPackage otp = new_ads_pkgs.get(j);

                        mpg.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ContentCache guideLineCache = new ContentCache(activity, CacheKey.AD_DETAIL);
                                guideLineCache.saveAdPackageGuidelineDetail((ContentBundle) null);

                                // The intent is created before the link scan here; its extras are
                                // only filled after frameURL is known, so the result matches the
                                // MPG_PRIME handler.
                                Intent guide = new Intent(activity, GuidelineActivityInMonograph.class);

                                String valKey = "patient_counselling_path_html";
                                ArrayList<HashMap<String, Object>> rawAds = (ArrayList<HashMap<String, Object>>) otp.rawData.get("advertisements");
                                String frameURL = "";
                                for (int i = 0; i < rawAds.size(); i++) {
                                    String adsType = rawAds.get(i).get("placement_type").toString();
                                    if (adsType.equals(AdManager.PATIENT_COUNSELLING_ICON)) {
                                        frameURL = rawAds.get(i).get(valKey).toString();
                                        break;
                                    }
                                }

                                guide.putExtra("title", "test");
                                guide.putExtra("caller", "Monograph");
                                guide.putExtra("ads_packages", ads_pkgs);
                                guide.putExtra("link_url", frameURL);
                                activity.startActivity(guide);
                            }
                        });

                        holder.lsiMpgLpiLayout.addView(mpg);

                    }
                }
            }

            final StringBuffer sMailsBuf = new StringBuffer();

            // companies feeds both the company link row and the contact icons, which are driven by
            // mails, phonestring and lineEmpty.
            final ArrayList<HashMap<String, Object>> companies = (ArrayList<HashMap<String, Object>>) map.get("companies");
            String mails = null;
            boolean lineEmpty = true;
            final LinearLayout contentLayout = holder.contentLayout;
            String phonestring = null;

            // contentLayout holds only views added during binding, so it is emptied on each bind
            // before the short text and company row are added again.
            if (contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }

            LinearLayout rowLayout = null;
            // The company section is built only for a non-empty company list with
            // show_company_name equal to "1"; otherwise lineEmpty stays true and the contact icons
            // are hidden.
            if (companies != null && companies.size() > 0 && map.get("show_company_name").equals("1")) {
                boolean containsManufacturer = false;
                boolean containsDistributor = false;
                boolean containsMarketer = false;
                lineEmpty = false;

                // Only clickable companies set the type flags and the contact values. lineEmpty is
                // reassigned for each clickable company, so its final value comes from the last
                // one, while mails and phonestring keep the latest non-empty value seen.
                for (HashMap<String, Object> company : companies) {
                    if (!isEmpty(company.get("is_clickable")) && company.get("is_clickable").equals(true)) {
                        if (((String) company.get("type")).equals("manufacturer")) {
                            containsManufacturer = true;
                        } else if (((String) company.get("type")).equals("distributor")) {
                            containsDistributor = true;
                        } else if (((String) company.get("type")).equals("marketer")) {
                            containsMarketer = true;
                        }

                        if (Boolean.parseBoolean(company.get("is_clickable").toString())) {

                            // Both show_phone and show_email must be present; if either is
                            // missing, or both are false, the contact line counts as empty for
                            // this company.
                            if (company.get("show_phone") != null && company.get("show_email") != null) {
                                if (!(Boolean) company.get("show_phone") && !(Boolean) company.get("show_email")) {
                                    lineEmpty = true;
                                } else {
                                    if ((Boolean) company.get("show_email") && !isEmpty(company.get("main_email"))) {
                                        // Stored as main_email, a pipe, then the company name; the
                                        // email click handler splits on that pipe to get both
                                        // parts back.
                                        mails = company.get("main_email").toString() + "|" + company.get("name").toString();
                                    }
                                    if ((Boolean) company.get("show_phone") && !isEmpty(company.get("main_phone"))) {
                                        phonestring = company.get("main_phone").toString();
                                    }
                                    lineEmpty = false;
                                }
                            } else {
                                lineEmpty = true;
                            }
                        } else {
                            lineEmpty = true;
                        }
                    }
                }

                rowLayout = new LinearLayout(activity);
                rowLayout.setLayoutParams(params);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                // Fallback when no clickable company has a known type. The entries are plain,
                // non-clickable views, and the last list position gets no ", " suffix. For three
                // companies A, B, C the display names passed are "A, ", "B, " and "C".
                if (!containsManufacturer && !containsDistributor && !containsMarketer) {
                    // indexOf finds the first map equal to this one, so "last" is decided by map
                    // equality, not by the loop position.
                    for (HashMap<String, Object> company : companies) {
                        if (companies.indexOf(company) == companies.size() - 1) {
                            rowLayout.addView(createLinkView(activity, (String) company.get("name"), (String) company.get("type"), (String) company.get("p_name"), (String) company.get("display_name"), false, p_name));
                        } else {
                            rowLayout.addView(createLinkView(activity, (String) company.get("name"), (String) company.get("type"), (String) company.get("p_name"), (String) company.get("display_name") + ", ", false, p_name));
                        }
                    }
                } else {
                    // Groups are appended in a fixed order: manufacturers, then distributors, then
                    // marketers.
                    if (containsManufacturer) {
                        addCompanyLinks(companies, "manufacturer", p_name, rowLayout);
                    }

                    if (containsDistributor) {
                        addCompanyLinks(companies, "distributor", p_name, rowLayout);
                    }

                    if (containsMarketer) {
                        addCompanyLinks(companies, "marketer", p_name, rowLayout);
                    }
                }
            }

            // An empty contact line hides the vertical layout and both icons, clears their tags
            // and sets dataLayout's margins to zero. Otherwise dataLayout gets a 100 px right
            // margin, and the tags carry the email and phone values to the click handlers below.
            if (lineEmpty) {
                holder.verticalLayout.setVisibility(View.GONE);
                holder.emailImage.setVisibility(View.GONE);
                holder.phoneImage.setVisibility(View.GONE);
                holder.emailImage.setTag(null);
                holder.phoneImage.setTag(null);
                RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rparams.setMargins(0, 0, 0, 0);
                holder.dataLayout.setLayoutParams(rparams);
            } else {
                holder.verticalLayout.setVisibility(View.VISIBLE);
                if (mails != null) {
                    holder.emailImage.setVisibility(View.VISIBLE);
                } else {
                    holder.emailImage.setVisibility(View.GONE);
                }
                if (phonestring != null) {
                    holder.phoneImage.setVisibility(View.VISIBLE);
                } else {
                    holder.phoneImage.setVisibility(View.GONE);
                }
                holder.emailImage.setTag(mails);
                holder.phoneImage.setTag(phonestring);
                RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rparams.setMargins(0, 0, 100, 0);
                holder.dataLayout.setLayoutParams(rparams);
            }

            // The tag decides both visibility and whether a listener is attached, so a row with no
            // email ends up with the icon hidden.
            if (holder.emailImage.getTag() != null) {
                holder.emailImage.setVisibility(View.VISIBLE);
                holder.emailImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(activity.getApplicationContext(), EmailActivity.class);
                        // The activity is started from the application context, which needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String strMailInfo = v.getTag().toString();
                        // split takes a regex, so the pipe is escaped; index 0 is the email and
                        // index 1 the company name.
                        String[] maillist = strMailInfo.split("\\|");

                        HashMap<String, Object> mapSendData = new HashMap<String, Object>();
                        mapSendData.put("main_email", maillist[0]);
                        mapSendData.put("name", maillist[1]);
                        myIntent.putExtra(EmailActivity.EXTRA_PARAMS, mapSendData);
                        myIntent.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, MenuSection.COMPANY);
                        activity.getApplicationContext().startActivity(myIntent);
                    }
                });
            } else {
                holder.emailImage.setVisibility(View.GONE);
            }

            if (holder.phoneImage.getTag() != null) {
                // The phone number comes from the view's tag at tap time. In a bookmark or history
                // list it is handed to the parent activity's tab method; elsewhere it starts a
                // call flow.
                holder.phoneImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof BookmarkListView) {
                            ((BookmarkActivity) activity.getParent()).showTab(v.getTag().toString());
                        } else if (activity instanceof HistoryListView) {
                            ((HistoryActivity) activity.getParent()).openTab(v.getTag().toString());
                        } else {
                            String CALL_PERMISSION = "android.permission.CALL_PHONE";

                            // Outside the bookmark and history lists, the host activity must be a
                            // MyFragmentActivity for this cast to succeed.
                            MyFragmentActivity currentActivity = ((MyFragmentActivity) activity);
                            // Without CALL_PHONE permission, the system prompt is requested
                            // instead of dialling. With it, showCallDialog runs with the activity,
                            // and if that throws, it runs again with the parent activity.
                            if (ContextCompat.checkSelfPermission(activity, CALL_PERMISSION) != PackageManager.PERMISSION_GRANTED) {

                                // The number is kept in ServiceUrls.pendingPhoneNumber while the
                                // permission prompt is shown. The request code is 1.
                                ServiceUrls.pendingPhoneNumber = v.getTag().toString();
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        1);

                            } else {
                                try {
                                    currentActivity.showCallDialog(activity, v.getTag().toString());
                                } catch (Exception ex) {
                                    currentActivity.showCallDialog(activity.getParent(), v.getTag().toString());
                                }
                            }
                        }
                    }
                });
            }

            // A present but empty short_text is replaced by "CIMS Class: " and the mims_class
            // value when that key exists. Non-empty text is rendered as HTML at 13sp in gray,
            // fixed at two lines.
            String short_text = null;
            TextView textView = new TextView(activity);
            textView.setTypeface(typeFaceRegular);
            if (map.get("short_text") != null) {
                short_text = (String) map.get("short_text");
                if (short_text != null && short_text.isEmpty()) {
                    if (map.containsKey("mims_class")) {
                        short_text = "CIMS Class: " + map.get("mims_class").toString();
                    }
                }
                if (short_text != null && short_text.length() > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    Spanned spanned = Html.fromHtml(short_text);
                    textView.setText(spanned);
                    textView.setTag(Html.fromHtml(short_text));
                    textView.setTextColor(activity.getResources().getColor(R.color.gray));
                    textView.setLines(2);
                    contentLayout.addView(textView);

                    // Minimum height is 70 px with a ribbon, 40 px when the text holds a lowercase
                    // "<sub>", and 0 otherwise.
                    if (show_ribbon != null && show_ribbon.equals("1")) {
                        textView.setMinHeight(70);
                    } else {
                        if (short_text.contains("<sub>")) {
                            textView.setMinHeight(40);
                        } else {
                            textView.setMinHeight(0);
                        }
                    }
                }
            }

            // Added after the short text, so the company links sit below it in contentLayout.
            if (rowLayout != null) {
                contentLayout.addView(rowLayout);
            }

        }
        // Header, ad and drug rows all return the same inflated or recycled row view.
        return vi;
    }

    /**
     * refreshList runs with true before the base notification, so the list is reloaded before the
     * views are rebound.
     */
    @Override
    public final void notifyDataSetChanged() {
        refreshList("KEY_DRUGS", true);
        super.notifyDataSetChanged();
    }
}
