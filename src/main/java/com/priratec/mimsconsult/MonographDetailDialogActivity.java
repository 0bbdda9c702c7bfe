/*
 * Shows one drug monograph as a set of swipeable section pages, opened at the section named by the
 * launching intent. onCreate reads the monograph map from the intent and turns its non-empty
 * fields into an ordered list of section descriptors with buildSections. applyRegionFilter then
 * trims and reorders that list by monograph type. When the monograph carries a poison schedule or
 * class, a ServiceTask request runs first and the pager is built only in onResult once that data
 * arrives; otherwise setupPager runs at once. The shared sections field is replaced by each build
 * and filter step, and setupPager reads whatever it holds at that moment.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.ServiceTask;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies arrive through ServiceCallback.onResult, which may log in again or finish the
 * deferred pager setup. Animation hooks and back handling come from the AbstractActivity contract.
 */
public class MonographDetailDialogActivity extends AbstractActivity implements ServiceCallback {

    /**
     * Current ordered list of section descriptors. buildSections and applyRegionFilter both
     * reassign it, and setupPager hands it to the adapter, so it must be rebuilt and filtered
     * before the pager is set up.
     */
    ArrayList<MonographDetailParams> sections = new ArrayList<MonographDetailParams>();
    ViewPager viewPager;
    /**
     * Monograph fields keyed by field name, as received in the MONOGRAPH extra. It also serves as
     * the Mustache context, and it gains extra keys such as poison_schedule_data and, while
     * rendering pregnancy sections, country_code and MONO_TYPE.
     */
    HashMap<String, Object> monographData = new HashMap<String, Object>();
    /**
     * Title of the section to show first, taken from the KEY extra; setupPager finishes the
     * activity when no built section has this title.
     */
    private String sectionKey = "";
    /**
     * Value of the monograph's "type" field; it drives which sections are built, their headings
     * and the filter list used. It must not be null, because it is compared with equals
     * throughout.
     */
    String monographType = "";
    /**
     * Taken from the MONO_TYPE intent extra and used only as template data in loadSectionContent,
     * separate from monographType.
     */
    String monoType;

    /**
     * Created in onCreate before any request starts, so the dismiss calls in onResult find it
     * non-null.
     */
    ProgressDialog progressDialog;

    HashMap<TrackingProperty, String> analyticsParams;

    /**
     * Replaced with a fresh adapter on every setupPager call, including configuration changes.
     */
    private DetailPagerAdapter pagerAdapter;
    ServiceTask dataTask;
    /**
     * sessionToken is set from a LOGIN reply and passed to the follow-up request. poisonSchedule
     * stays null when the monograph has neither a poison schedule nor a poison class, and that
     * null is what lets onCreate skip the network request.
     */
    String sessionToken, poisonSchedule;


    /**
     * Renders one section to HTML by compiling the asset file named in param.category as a
     * Mustache template and running it against the monograph map. Only six titles have a branch;
     * any other title returns an empty string after the asset is opened and closed. Empty strings
     * count as false inside the templates, so empty fields hide their blocks.
     */
    String loadSectionContent(MonographDetailParams param, HashMap<String, Object> monograph) throws IOException {
        String html = "";
        // The asset is opened before the try block, so a missing or null category throws
        // IOException straight to the caller with nothing to close.
        BufferedReader jsonAsset = new BufferedReader(new InputStreamReader(getAssets().open(param.category)));
        try {

        // Both pregnancy branches write country_code and MONO_TYPE into the caller's map, so these
        // keys remain in monographData after rendering.
        if (param.title.equals("pregnancy_category")) {
            Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
            Template tmpl = compiler.compile(jsonAsset);
            monograph.put("country_code", "IN");
            monograph.put("MONO_TYPE", this.monoType);
            // A template failure here is printed and swallowed, leaving the section as an empty
            // string instead of aborting the render.
            try {
                html = tmpl.execute(monograph);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(param.title.equals("pregnancy_category_not_formatted_text")){
            Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
            Template tmpl = compiler.compile(jsonAsset);
            monograph.put("country_code", "IN");
            monograph.put("MONO_TYPE", this.monoType);
            try {
                html = tmpl.execute(monograph);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (param.title.equals("mimsclasses")) {
            Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
            Template tmpl = compiler.compile(jsonAsset);
            // Unlike the pregnancy branches, template errors here and in the later branches are
            // not caught and propagate to the caller.
            html = tmpl.execute(monograph);
        }else if(param.title.equals("packing_and_price")){
            Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
            Template tmpl = compiler.compile(jsonAsset);
            html = tmpl.execute(monograph);
            // Drops the tooltip class attribute from the rendered packing table.
            html = html.replaceAll("class=\"HtmlToolTip\"", "");
            html = html.replaceAll("href=\"http([^<]*)\" ", " class='single image-link' onclick=\"Android.callJSONParameter('open_url|http$1|" + this.getString(R.string.str_tablediagram) + "');\"");
        } else if (param.title.equals("poison_class") || param.title.equals("poison_schedule")) {
            Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
            Template tmpl = compiler.compile(jsonAsset);
            html = tmpl.execute(monograph);
        } else if (param.title.equals("drug_interaction")) {
            Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
            Template tmpl = compiler.compile(jsonAsset);
            html = tmpl.execute(monograph);
        }
        } finally {
            // Runs on every path, including uncaught template exceptions, so the asset stream is
            // always released.
            jsonAsset.close();
        }

        // Empty when the title matched no branch or a pregnancy template threw.
        return html;
    }

    // keeps only the sections named in filterProp, in the order of filterProp
    private static ArrayList<MonographDetailParams> filterSections(ArrayList<MonographDetailParams> sections, ArrayList<String> filterProp) {
        // Sections whose title is not in filterProp are dropped. Names in filterProp with no built
        // section are skipped, and each name keeps only its first match. For example, sections
        // [dosage, contents, storage] with filter [contents, warning, dosage] give [contents,
        // dosage].
        ArrayList<MonographDetailParams> newSections = new ArrayList<MonographDetailParams>();
        for (int i = 0; i < filterProp.size(); i++){
            String title = filterProp.get(i);
            // Linear scan per filter entry; the cost is filter size times section count, which is
            // small here.
            for (int j = 0; j < sections.size(); j++){
                if (title.equals(sections.get(j).title)){
                    newSections.add(sections.get(j));
                    break;
                }
            }
        }

        return newSections;
    }

    /**
     * Builds one descriptor for each monograph field that has content, in the fixed order of the
     * checks below, and stores the list in the sections field as well as returning it. A field
     * counts as present when it is non-null and not equal to the empty string. Non-string values
     * such as lists or maps therefore pass, except the two fields that get explicit list checks.
     */
    private ArrayList<MonographDetailParams> buildSections(HashMap<String, Object> monograph) {
        MonographDetailParams mono;
        // Starts from an empty list, so repeated calls (for example after poison data arrives)
        // never duplicate sections.
        sections = new ArrayList<MonographDetailParams>();

        if (monograph.get("contents") != null && !monograph.get("contents").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "contents";
            mono.subtitle = "Contents";
            // Besides title and the English subtitle, each descriptor's description, author and
            // imageUrl fields are filled with heading text in other languages, as the literals
            // show; the field names do not describe this content.
            mono.description = "成份";
            mono.author = "Thành phần";
            mono.imageUrl = "Komposisi";
            sections.add(mono);
        }

        if (monograph.get("indication") != null && !monograph.get("indication").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "indication";
            // Type "G" gets the shorter English heading; every other type, including "GF", gets
            // "Indications/Uses".
            if (monographType.equals("G")){
                mono.subtitle = "Indications";
            }
            else{
                mono.subtitle = "Indications/Uses";
            }

            mono.description = "适应症";
            mono.author = "Chỉ định/Công dụng";
            mono.imageUrl = "Indikasi/Kegunaan";
            sections.add(mono);
        }

        if (monograph.get("dosage") != null && !monograph.get("dosage").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "dosage";
            if (monographType.equals("G")){
                mono.subtitle = "Dosage";
            }
            else{
                mono.subtitle = "Indication & Dosage";
            }

            mono.description = "用法用量";
            // Only type "B" gets this Vietnamese dosage heading; all others use the second form.
            if (monographType.equals("B")){
                mono.author = "Liều dùng/Hướng dẫn sử dụng";
            }
            else{
                mono.author = "Liều lượng & Cách dùng";
            }
            mono.imageUrl = "Dosis/Cara Penggunaan";
            sections.add(mono);
        }

        if (monograph.get("administration") != null && !monograph.get("administration").equals("")){
            // Administration becomes a section only for types "B" and "G", even when the field is
            // filled.
            if (monographType.equals("B") || monographType.equals("G")){
                mono = new MonographDetailParams(this);
                mono.title = "administration";
                mono.subtitle = "Administration";
                mono.description = "服药与进食";
                mono.author = "Cách dùng";
                mono.imageUrl = "Pemberian Obat";
                sections.add(mono);
            }
        }

        if (monograph.get("overdosage") != null && !monograph.get("overdosage").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "overdosage";
            mono.subtitle = "Overdosage";
            mono.description = "药物过量";
            mono.author = "Quá liều";
            mono.imageUrl = "Overdosis";
            sections.add(mono);
        }

        if (monograph.get("contra_indication") != null && !monograph.get("contra_indication").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "contra_indication";
            mono.subtitle = "Contraindications";
            mono.description = "禁忌";
            mono.author = "Chống chỉ định";
            mono.imageUrl = "Kontra Indikasi";
            sections.add(mono);
        }

        if (monograph.get("warning") != null && !monograph.get("warning").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "warning";
            mono.subtitle = "Warnings";
            mono.description = "警告";
            mono.author = "Cảnh báo";
            mono.imageUrl = "Peringatan";
            sections.add(mono);
        }

        if (monograph.get("special_precaution") != null && !monograph.get("special_precaution").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "special_precaution";
            mono.subtitle = "Special Precautions";

            // The Chinese heading varies for type "G" and the Vietnamese one for type "V"; the
            // English subtitle is the same for all types.
            if (monographType.equals("G")){
                mono.description = "警告/注意事项";
            }
            else{
                mono.description = "注意事项";
            }

            if (monographType.equals("V")){
                mono.author = "Thận trọng lúc dùng";
            }
            else{
                mono.author = "Thận trọng";
            }
            mono.imageUrl = "Perhatian Khusus";
            sections.add(mono);
        }else if (monograph.get("precaution") != null && !monograph.get("precaution").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "precaution";
            mono.subtitle = "Special Precautions";

            if (monographType.equals("G")){
                mono.description = "警告/注意事项";
            }
            else{
                mono.description = "注意事项";
            }

            mono.author = "Thận trọng lúc dùng";
            mono.imageUrl = "Perhatian Khusus";
            sections.add(mono);
        }

        if (monograph.get("use_in_children") != null && !monograph.get("use_in_children").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "use_in_children";
            mono.subtitle = "Use in Children";
            mono.description = "儿童用药";
            mono.author = "Sử dụng ở trẻ em";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("use_in_elderly") != null && !monograph.get("use_in_elderly").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "use_in_elderly";
            mono.subtitle = "Use in Elderly";
            mono.description = "老年用药";
            mono.author = "Sử dụng ở người già";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("use_in_pregnancy_lactation") != null && !monograph.get("use_in_pregnancy_lactation").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "use_in_pregnancy_lactation";
            mono.subtitle = "Use in Pregnancy & Lactation";
            mono.description = "孕妇及哺乳期妇女用药";
            mono.author = "Sử dụng ở phụ nữ có thai và cho con bú";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if ((monograph.get("use_in_pregnancy") != null && !monograph.get("use_in_pregnancy").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "use_in_pregnancy";
            mono.subtitle = "Use in Pregnancy";
            mono.description = "";
            mono.author = "Sử dụng ở phụ nữ có thai";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("side_effect") != null && !monograph.get("side_effect").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "side_effect";
            mono.subtitle = "Side Effects";
            mono.description = "－不良反应";
            mono.author = "Tác dụng ngoại ý";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("adverse_reaction") != null && !monograph.get("adverse_reaction").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "adverse_reaction";

            String title;
            // Heading by type, for example "F" or "B" gives "Adverse Reactions", "G" or "GF" gives
            // "Adverse Drug Reactions", and "V" falls through to "Side Effects/Adverse Reactions".
            if (monographType.equals("F") || monographType.equals("B")){
                title = "Adverse Reactions";
            }
            else if(monographType.equals("G") || monographType.equals("GF")){
                title = "Adverse Drug Reactions";
            }
            else{
                title = "Side Effects/Adverse Reactions";
            }
            mono.subtitle = title;

            mono.description = "不良反应";
            mono.author = "Phản ứng phụ";
            mono.imageUrl = "Reaksi Simpang";
            sections.add(mono);
        }

        if (monograph.get("drug_interaction") != null && !monograph.get("drug_interaction").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "drug_interaction";

            // For "G" and "GF", when the separate interaction field is also filled, this section
            // is rendered with the potentially-fatal interaction template, which can draw on both
            // fields.
            if (monographType.equals("G") || monographType.equals("GF")){
                mono.subtitle = "Drug Interactions";
                if (monograph.get("drug_interaction") != null && !monograph.get("drug_interaction").equals("") && monograph.get("interaction") != null && !monograph.get("interaction").equals("")){
                    mono.category = "drug_interaction_potential_fatal.mustache";
                }
            }
            else{
                mono.subtitle = "Interactions";
            }

            mono.description = "药物相互作用";
            mono.author = "Tương tác";
            mono.imageUrl = "Interaksi";
            sections.add(mono);
        }else if (monograph.get("interaction") != null && !monograph.get("interaction").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "interaction";

            if (monographType.equals("F")){
                mono.subtitle = "Interactions";
            }
            else{
                mono.subtitle = "Drug Interactions";
            }

            mono.description = "药物相互作用";
            mono.author = "Tương tác thuốc";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("lab_inteference") != null && !monograph.get("lab_inteference").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "lab_inteference";
            mono.subtitle = "Lab Interference";
            mono.description = "对实验室检查的影响";
            mono.author = "Ảnh hưởng đến các xét nghiệm";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("food_inteference") != null && !monograph.get("food_inteference").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "food_inteference";

            if (monographType.equals("G")){
                mono.subtitle = "Food Interaction";
            }
            else{
                mono.subtitle = "Food Interference";
            }

            mono.description = "食物对药物作用的影响";
            mono.author = "Tương tác với thức ăn";
            mono.imageUrl = "";
            sections.add(mono);
        }

        // Assumes pregnancy_category is an ArrayList; an empty list yields no section, and any
        // other non-null type would fail the cast.
        if (monograph.get("pregnancy_category") != null && ((ArrayList)monograph.get("pregnancy_category")).size() != 0){
            mono = new MonographDetailParams(this);
            mono.title = "pregnancy_category";
            if (monographType.equals("G") || monographType.equals("GF")){
                mono.subtitle = "Pregnancy Category (US FDA)";
            }
            else {
                mono.subtitle = "Preg Safety (US)";
            }

            mono.description = "FDA妊娠分级";
            mono.author = "Phân loại (US)/thai kỳ";
            // Rendered from pregnancy.mustache, which is where loadSectionContent adds
            // country_code and MONO_TYPE to the data.
            mono.category = "pregnancy.mustache";
            mono.imageUrl = "Kategori Kehamilan (US FDA)";
            sections.add(mono);
        }else if (monograph.get("pregnancy_category_not_formatted_text") != null && !monograph.get("pregnancy_category_not_formatted_text").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "pregnancy_category_not_formatted_text";
            if (monographType.equals("G")){
                mono.subtitle = "Pregnancy Category(US FDA)";
            }
            else {
                mono.subtitle = "Preg Safety (US)";
            }

            mono.description = "FDA妊娠分级";
            mono.author = "Phân loại (US)/thai kỳ";
            sections.add(mono);
        }

        if (monograph.get("caution") != null && !monograph.get("caution").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "caution";
            mono.subtitle = "Caution For Usage";
            mono.description = "患者用药须知";
            mono.author = "Thận trọng";
            sections.add(mono);
        }

        if (monograph.get("storage") != null && !monograph.get("storage").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "storage";
            mono.subtitle = "Storage";
            mono.description = "贮藏/有效期";
            mono.author = "Bảo quản";
            sections.add(mono);
        }

        if ((monograph.get("description") != null && !monograph.get("description").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "description";
            mono.subtitle = "Description";
            mono.description = "成份详述/性状";
            mono.author = "Mô tả";
            sections.add(mono);
        }

        if ((monograph.get("mechanism_of_action") != null && !monograph.get("mechanism_of_action").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "mechanism_of_action";
            mono.subtitle = "Mechanism of Action";
            mono.description = "药理作用";
            mono.author = "Cơ chế tác dụng";
            sections.add(mono);
        }

        if (("IN".equals("VN") && monographType.equals("V"))
                && (monograph.get("action") != null && !monograph.get("action").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "action";
            mono.subtitle = "";
            mono.description = "";
            mono.author = "Tác dụng";

            sections.add(mono);
        }

        if ((monograph.get("pharmacodynamics") != null && !monograph.get("pharmacodynamics").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "pharmacodynamics";
            mono.subtitle = "Pharmacodynamics";
            mono.description = "毒理研究";
            mono.author = "Dược lực học";
            sections.add(mono);
        }

        if ((monograph.get("pharmacokinetics") != null && !monograph.get("pharmacokinetics").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "pharmacokinetics";
            mono.subtitle = "Pharmacokinetics";
            mono.description = "药代动力学";
            mono.author = "Dược động học";
            sections.add(mono);
        }

        if ((monograph.get("mimsclasses") != null && !monograph.get("mimsclasses").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "mimsclasses";
            mono.subtitle = "CIMS Class";
            mono.description = "MIMS药理分类";
            mono.author = "Phân loại MIMS";
            mono.imageUrl = "Kelas MIMS";
            // Rendered through the mimsclass template in loadSectionContent.
            mono.category = "mimsclass.mustache";
            sections.add(mono);
        }

        if ((monograph.get("atc_classification") != null && !monograph.get("atc_classification").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "atc_classification";
            mono.subtitle = "ATC Classification";
            mono.description = "ATC编码";
            mono.author = "Phân loại ATC";
            mono.imageUrl = "Klasifikasi ATC";
            sections.add(mono);
        }

        // A poison schedule takes precedence over a poison class; both render with
        // poison.mustache, which loadSectionContent handles under either title.
        if ((monograph.get("poison_schedule") != null && !monograph.get("poison_schedule").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "poison_schedule";

            if ("IN".equals("PH") || "IN".equals("SG") || "IN".equals("MY") || "IN".equals("ID") || "IN".equals("HK")){
                mono.subtitle = "Regulatory Classification";
            }
            else if ("IN".equals("TH")){
                mono.subtitle = "Thai FDA Category";
            }
            else{
                mono.subtitle = "Drug Classification";
            }

            mono.description = "药物监管分级";
            mono.author = "Mục lục độc tính";
            mono.imageUrl = "Klasifikasi Obat";
            mono.category = "poison.mustache";

            sections.add(mono);
        }else if ((monograph.get("poison_class") != null && !monograph.get("poison_class").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "poison_class";

            if ("IN".equals("PH") || "IN".equals("SG") || "IN".equals("MY") || "IN".equals("ID") || "IN".equals("HK")){
                mono.subtitle = "Regulatory Classification";
            }
            else if ("IN".equals("TH")){
                mono.subtitle = "Thai FDA Category";
            }
            else{
                mono.subtitle = "Drug Classification";
            }

            mono.description = "药物监管分级";
            mono.author = "Mục lục độc tính";
            mono.imageUrl = "Klasifikasi Obat";
            mono.category = "poison.mustache";

            sections.add(mono);
        }

        if ((monograph.get("additional_info") != null && !monograph.get("additional_info").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "additional_info";
            mono.subtitle = "Additional Information";
            mono.author = "Thông tin bổ sung";
            mono.imageUrl = "";
            mono.description = "其他信息";
            sections.add(mono);
        }

        if ((monograph.get("special_feature") != null && !monograph.get("special_feature").equals(""))){
            mono = new MonographDetailParams(this);
            mono.title = "special_feature";
            mono.subtitle = "Special Features";
            mono.description = "产品特色";
            mono.author = "Thông tin cần biết";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("characteristic") != null && !monograph.get("characteristic").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "characteristic";
            mono.subtitle = "Characteristic";
            mono.author = "Đặc điểm";
            sections.add(mono);
        }

        if (monograph.get("chemical_properties") != null && !monograph.get("chemical_properties").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "chemical_properties";
            mono.subtitle = "Chemical Properties";
            mono.author = "Đặc tính";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("pharmacology") != null && !monograph.get("pharmacology").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "pharmacology";
            mono.subtitle = "Pharmacology";
            mono.author = "Dược lý ";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("preclinical_safety_data") != null && !monograph.get("preclinical_safety_data").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "preclinical_safety_data";
            mono.subtitle = "Precilinical Safety Data";
            mono.author = "An toàn tiền lâm sàng";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("toxicology") != null && !monograph.get("toxicology").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "toxicology";
            mono.subtitle = "Toxicology";
            mono.author = "Độc tính";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("reconstitution") != null && !monograph.get("reconstitution").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "reconstitution";
            mono.subtitle = "Reconstitution";
            mono.author = "Hướng dẫn pha thuốc";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("principles_of_action") != null && !monograph.get("principles_of_action").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "principles_of_action";
            mono.subtitle = "Principal of Action";
            mono.author = "Nguyên lý tác dụng";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("antibacterial_spectre") != null && !monograph.get("antibacterial_spectre").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "antibacterial_spectre";
            mono.subtitle = "Antibacterial Spectre";
            mono.author = "Phổ kháng khuẩn";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("use_in_lactation") != null && !monograph.get("use_in_lactation").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "use_in_lactation";
            mono.subtitle = "Use in Lactation";
            mono.author = "Lúc nuôi con bú";
            mono.imageUrl = "";
            sections.add(mono);
        }

        if (monograph.get("incompatibility") != null && !monograph.get("incompatibility").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "incompatibility";
            mono.subtitle = "Incompatibility";
            mono.author = "Tương kỵ";
            mono.imageUrl = "";
            sections.add(mono);
        }
        // Accepts a filled string or a non-empty list. The class test is exact, so only a plain
        // ArrayList with no items is excluded, for example an empty list from the JSON.
        if (monograph.get("packing_and_price") != null && !monograph.get("packing_and_price").equals("") &&
                !(monograph.get("packing_and_price").getClass() == ArrayList.class && ((ArrayList)monograph.get("packing_and_price")).size() == 0)){
            mono = new MonographDetailParams(this);
            mono.title = "packing_and_price";
            mono.subtitle = "Presentation/Packing";
            mono.description = "规格/包装";
            mono.author = "Trình bày / Đóng gói";
            mono.imageUrl = "Sediaan/Kemasan";
            mono.category = "packing_price_html.mustache";
            sections.add(mono);
        }
        // The remaining sections set only title and subtitle, or a single extra heading, with no
        // other-language text.
        if (monograph.get("detail_dosage") != null && !monograph.get("detail_dosage").equals(""))
        {
            mono = new MonographDetailParams(this);
            mono.title = "detail_dosage";
            mono.subtitle = "Dosage Details";
            sections.add(mono);
        }

        if (monograph.get("special_patient_group") != null && !monograph.get("special_patient_group").equals(""))
        {
            mono = new MonographDetailParams(this);
            mono.title = "special_patient_group";
            mono.subtitle = "Special Patient Group";
            sections.add(mono);
        }

        if (monograph.get("renal_impairment") != null && !monograph.get("renal_impairment").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "renal_impairment";
            mono.subtitle = "Renal Impairment";
            sections.add(mono);
        }

        if (monograph.get("hepatic_impairment") != null && !monograph.get("hepatic_impairment").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "hepatic_impairment";
            mono.subtitle = "Hepatic Impairment";
            sections.add(mono);
        }

        if (monograph.get("pre_and_post_prendial_administration") != null && !monograph.get("pre_and_post_prendial_administration").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "pre_and_post_prendial_administration";
            mono.subtitle = "Administration";
            mono.description = "服药与进食";
            sections.add(mono);
        }

        if (monograph.get("patient_counselling_information") != null && !monograph.get("patient_counselling_information").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "patient_counselling_information";
            mono.subtitle = "Patient Counselling";
            sections.add(mono);
        }

        if (monograph.get("monitoring_parameters") != null && !monograph.get("monitoring_parameters").equals("")){
            mono = new MonographDetailParams(this);
            mono.title = "monitoring_parameters";
            mono.subtitle = "Monitoring Parameters";
            sections.add(mono);
        }

        // The same list object now held in the sections field.
        return sections;
    }

    /**
     * Rebuilds the adapter from the current sections and monographData, attaches it to the pager,
     * and jumps to the page whose title equals sectionKey. It must run after buildSections and
     * applyRegionFilter, since it does no filtering itself.
     */
    final void setupPager() {
        this.pagerAdapter = new DetailPagerAdapter(this, this.getApplicationContext(), sections, this.monographData);
        // Views are populated before the adapter is attached, so the pager has its pages when it
        // first asks for them.
        pagerAdapter.populateViews();
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.viewPager.setAdapter(pagerAdapter);
        int sectionIndex = -1;
        // Finds the first section with the requested title; for example, with sections [contents,
        // indication, dosage] and key "dosage", the index is 2.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).title.equals(sectionKey)) {
                sectionIndex = i;
                break;
            }
        }

        // The requested section was never built or was removed by the type filter, so the activity
        // is closed.
        if (sectionIndex == -1) {
            finish();
        }
        this.viewPager.setCurrentItem(sectionIndex);
    }

    /**
     * Restricts and reorders the built sections according to the monograph type, each branch
     * listing the allowed titles in display order. A type that matches none of the branches keeps
     * the list in build order. This must run after every buildSections call, because building
     * resets the list.
     */
    final void applyRegionFilter(){
        if (("IN".equals("VN") && monographType.equals("V"))){
            ArrayList<String> modelAttrs = new ArrayList<String>();
            modelAttrs.add("contents");
            modelAttrs.add("description");
            modelAttrs.add("chemical_properties");
            modelAttrs.add("characteristic");
            modelAttrs.add("action");
            modelAttrs.add("mechanism_of_action");
            modelAttrs.add("principles_of_action");
            modelAttrs.add("antibacterial_spectre");
            modelAttrs.add("pharmacology");
            modelAttrs.add("pharmacodynamics");
            modelAttrs.add("pharmacokinetics");
            modelAttrs.add("toxicology");
            modelAttrs.add("preclinical_safety_data");
            modelAttrs.add("indication");
            modelAttrs.add("dosage");
            modelAttrs.add("reconstitution");
            modelAttrs.add("special_precaution");
            modelAttrs.add("precaution");
            modelAttrs.add("warning");
            modelAttrs.add("overdosage");
            modelAttrs.add("contra_indication");
            modelAttrs.add("use_in_pregnancy_lactation");
            modelAttrs.add("use_in_pregnancy");
            modelAttrs.add("use_in_lactation");
            modelAttrs.add("interaction");
            modelAttrs.add("drug_interaction");
            modelAttrs.add("incompatibility");
            modelAttrs.add("side_effect");
            modelAttrs.add("caution");
            modelAttrs.add("storage");
            modelAttrs.add("mimsclasses");
            modelAttrs.add("atc_classification");
            modelAttrs.add("validity");
            modelAttrs.add("packing_and_price");
            sections = filterSections(sections, modelAttrs);
        }else if (monographType.equals("GF")){
            ArrayList<String> modelAttrs = new ArrayList<String>();
            modelAttrs.add("contents");
            modelAttrs.add("indication");
            modelAttrs.add("dosage");
            modelAttrs.add("pre_and_post_prendial_administration");
            modelAttrs.add("overdosage");
            modelAttrs.add("contra_indication");
            modelAttrs.add("warning");
            modelAttrs.add("special_precaution");
            modelAttrs.add("precaution");
            modelAttrs.add("use_in_pregnancy");
            modelAttrs.add("use_in_children");
            modelAttrs.add("use_in_elderly");
            modelAttrs.add("use_in_pregnancy_lactation");
            modelAttrs.add("side_effect");
            modelAttrs.add("adverse_reaction");

            modelAttrs.add("drug_interaction");
            modelAttrs.add("interaction");
            modelAttrs.add("food_inteference");
            modelAttrs.add("lab_inteference");

            modelAttrs.add("pregnancy_category_not_formatted_text");
            modelAttrs.add("pregnancy_category");
            modelAttrs.add("caution");
            modelAttrs.add("storage");
            modelAttrs.add("mechanism_of_action");
            modelAttrs.add("pharmacodynamics");
            modelAttrs.add("pharmacokinetics");
            modelAttrs.add("mimsclasses");
            modelAttrs.add("atc_classification");
            modelAttrs.add("poison_schedule");
            modelAttrs.add("poison_class");
            modelAttrs.add("special_feature");
            modelAttrs.add("packing_and_price");
            modelAttrs.add("packshot");
            sections = filterSections(sections, modelAttrs);
        }else if (monographType.equals("G")){
            ArrayList<String> modelAttrs = new ArrayList<String>();
            modelAttrs.add("chemical_properties");
            modelAttrs.add("indication");
            modelAttrs.add("dosage");
            modelAttrs.add("detail_dosage");
            modelAttrs.add("special_patient_group");
            modelAttrs.add("renal_impairment");
            modelAttrs.add("hepatic_impairment");
            modelAttrs.add("pre_and_post_prendial_administration");
            modelAttrs.add("reconstitution");
            modelAttrs.add("incompatibility");
            modelAttrs.add("contra_indication");
            modelAttrs.add("special_precaution");
            modelAttrs.add("adverse_reaction");
            modelAttrs.add("drug_interaction");
            modelAttrs.add("pregnancy_category");
            modelAttrs.add("pregnancy_category_not_formatted_text");
            modelAttrs.add("patient_counselling_information");
            modelAttrs.add("monitoring_parameters");
            modelAttrs.add("overdosage");
            modelAttrs.add("food_inteference");
            modelAttrs.add("lab_inteference");
            modelAttrs.add("storage");
            modelAttrs.add("mimsclasses");
            modelAttrs.add("atc_classification");

            modelAttrs.add("contents");
            modelAttrs.add("description");
            modelAttrs.add("characteristic");
            modelAttrs.add("principles_of_action");
            modelAttrs.add("antibacterial_spectre");
            modelAttrs.add("pharmacology");
            modelAttrs.add("pharmacokinetics");
            modelAttrs.add("toxicology");
            modelAttrs.add("preclinical_safety_data");
            modelAttrs.add("warning");
            modelAttrs.add("use_in_pregnancy_lactation");
            modelAttrs.add("use_in_pregnancy");
            modelAttrs.add("use_in_lactation");

            modelAttrs.add("side_effect");
            modelAttrs.add("caution");
            modelAttrs.add("validity");
            sections = filterSections(sections, modelAttrs);
        }else if ("IN".equals("CN")){
            ArrayList<String> modelAttrs = new ArrayList<String>();
            modelAttrs.add("contents");
            modelAttrs.add("indication");
            modelAttrs.add("dosage");
            modelAttrs.add("administration");

            modelAttrs.add("overdosage");
            modelAttrs.add("contra_indication");
            if (!monographType.equals("B")){
                modelAttrs.add("warning");
            }
            modelAttrs.add("special_precaution");
            modelAttrs.add("precaution");

            modelAttrs.add("use_in_pregnancy");
            modelAttrs.add("use_in_children");
            modelAttrs.add("use_in_elderly");
            modelAttrs.add("use_in_pregnancy_lactation");
            modelAttrs.add("side_effect");
            modelAttrs.add("adverse_reaction");
            modelAttrs.add("drug_interaction");

            modelAttrs.add("interaction");
            modelAttrs.add("lab_inteference");
            modelAttrs.add("food_inteference");
            modelAttrs.add("pregnancy_category");
            modelAttrs.add("pregnancy_category_not_formatted_text");
            modelAttrs.add("caution");
            modelAttrs.add("storage");
            modelAttrs.add("description");
            modelAttrs.add("mechanism_of_action");
            modelAttrs.add("pharmacodynamics");
            modelAttrs.add("pharmacokinetics");
            modelAttrs.add("mimsclasses");
            modelAttrs.add("atc_classification");
            modelAttrs.add("poison_schedule");
            modelAttrs.add("poison_class");
            modelAttrs.add("additional_info");
            modelAttrs.add("special_feature");
            modelAttrs.add("packing_and_price");

            sections = filterSections(sections, modelAttrs);
        }else if (monographType.equals("B")){
            ArrayList<String> modelAttrs = new ArrayList<String>();
            modelAttrs.add("contents");
            modelAttrs.add("indication");
            modelAttrs.add("dosage");
            modelAttrs.add("overdosage");
            modelAttrs.add("administration");
            modelAttrs.add("contra_indication");

            modelAttrs.add("warning");
            modelAttrs.add("special_precaution");
            modelAttrs.add("adverse_reaction");
            modelAttrs.add("side_effect");
            modelAttrs.add("drug_interaction");
            modelAttrs.add("pregnancy_category");
            modelAttrs.add("pregnancy_category_not_formatted_text");
            modelAttrs.add("caution");
            modelAttrs.add("storage");
            modelAttrs.add("description");
            modelAttrs.add("mimsclasses");
            modelAttrs.add("atc_classification");
            modelAttrs.add("poison_schedule");
            modelAttrs.add("poison_class");
            modelAttrs.add("patient_counselling_information");
            modelAttrs.add("additional_info");
            modelAttrs.add("special_feature");
            modelAttrs.add("packing_and_price");
            sections = filterSections(sections, modelAttrs);
        }else if (monographType.equals("F")){
            ArrayList<String> modelAttrs = new ArrayList<String>();
            modelAttrs.add("contents");
            modelAttrs.add("indication");
            modelAttrs.add("dosage");
            modelAttrs.add("overdosage");
            modelAttrs.add("contra_indication");
            modelAttrs.add("warning");
            modelAttrs.add("special_precaution");
            modelAttrs.add("precaution");
            modelAttrs.add("use_in_pregnancy_lactation");
            modelAttrs.add("use_in_pregnancy");
            modelAttrs.add("use_in_children");
            modelAttrs.add("use_in_elderly");
            modelAttrs.add("adverse_reaction");
            modelAttrs.add("side_effect");
            modelAttrs.add("interaction");
            modelAttrs.add("drug_interaction");
            modelAttrs.add("pregnancy_category");
            modelAttrs.add("pregnancy_category_not_formatted_text");
            modelAttrs.add("caution");
            modelAttrs.add("storage");
            modelAttrs.add("description");
            modelAttrs.add("mechanism_of_action");
            modelAttrs.add("pharmacodynamics");
            modelAttrs.add("pharmacokinetics");
            modelAttrs.add("mimsclasses");
            modelAttrs.add("atc_classification");
            modelAttrs.add("poison_class");
            modelAttrs.add("poison_schedule");
            modelAttrs.add("patient_counselling_information");
            modelAttrs.add("additional_info");
            modelAttrs.add("special_feature");
            modelAttrs.add("packing_and_price");

            sections = filterSections(sections, modelAttrs);
        }

    }

    /**
     * Handles ServiceTask replies. The map carries RESPONSE_STRING and RESPONSE_STATUS, and the
     * request type selects the branch. UI work is done inside runOnUiThread; request types other
     * than LOGIN and GET_POISON_SCHEDULE do nothing.
     */
    @Override
    public final void onResult(final HashMap<String, String> map, final ApiAction requestType) {
        // A null map means the request produced no response, so a network error dialog is shown
        // and nothing else changes.
        if (map == null) {
            DialogHelper.showMessageDialog(MonographDetailDialogActivity.this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        } else {
            try {
                final String responseBody = map.get("RESPONSE_STRING");
                final String status = map.get("RESPONSE_STATUS");
                final Activity activity = this;

                // Dialogs, preferences and the pager are touched on the UI thread through this
                // runnable.
                runOnUiThread(new Runnable() {
                    public void run() {
                        switch (requestType) {
                            case LOGIN:
                                try {
                                    // Both 200 and 404 carry a JSON body with
                                    // MIMSCONSULT_RESPONSE.value; any other status shows the login
                                    // error dialog.
                                    if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
                                        JSONObject json = new JSONObject(responseBody);
                                        JSONObject mimsJson = json.getJSONObject("MIMSCONSULT_RESPONSE");
                                        String response = mimsJson.getString("value");
                                        // For invalid credentials or unknown user only the
                                        // progress dialog is dismissed; no message is shown and no
                                        // request follows.
                                        if (response.equalsIgnoreCase("INVALID_CREDENTIAL")) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        } else if (response.equalsIgnoreCase("USER_NOT_FOUND")) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        } else {
                                            // Any other value is taken as a new session token,
                                            // stored with the profile, and used to repeat the data
                                            // request for the same poisonSchedule.
                                            sessionToken = response;
                                            HashMap<String, String> prefs = userPrefs.getUserPrefsMap();
                                            String profession = prefs.get("profession");
                                            String specialty = prefs.get("specialty");

                                            // Missing profession or specialty is saved as "N/A"
                                            // rather than null.
                                            profession = profession == null ? "N/A" : profession;
                                            specialty = specialty == null ? "N/A" : specialty;
                                            UserCredentials user = userPrefs.getUserProfile();
                                            userPrefs.saveLogin(user.email, user.password, profession, specialty, sessionToken);
                                            // A new task is created because an executed task
                                            // instance is not reused.
                                            dataTask = new ServiceTask(MonographDetailDialogActivity.this);
                                            dataTask.execute(user.email, sessionToken, poisonSchedule, user.version);
                                        }
                                    }else{
                                        ErrorDialogs.showHttpErrorDialog(activity, status, ErrorType.LOGIN);
                                        progressDialog.dismiss();
                                    }

                                } catch (JSONException e) {
                                    // A malformed body or missing key is treated like a failed
                                    // login: the error dialog is shown and the progress dialog
                                    // dismissed.
                                    e.printStackTrace();
                                    ErrorDialogs.showHttpErrorDialog(activity, status, ErrorType.LOGIN);
                                    progressDialog.dismiss();
                                }
                                break;
                            case GET_POISON_SCHEDULE:
                                // Only status 200 leads to parsing; any other status shows the
                                // poison-schedule error dialog.
                                if (status.equalsIgnoreCase("200")) {
                                    ObjectMapper mapper = new ObjectMapper();
                                    try {
                                        // Jackson reads the whole body as a generic map of field
                                        // names to values.
                                        HashMap<String, Object> poisonTable = mapper.readValue(responseBody, HashMap.class);
                                        //holds the poison schedule query results
                                        monographData.put("poison_schedule_data", poisonTable);
                                        // The sections are rebuilt, filtered and only then shown,
                                        // because buildSections resets the list and setupPager
                                        // does no filtering; skipping applyRegionFilter would show
                                        // every built section.
                                        sections = buildSections(monographData);
                                        applyRegionFilter();
                                        setupPager();

                                    } catch (Exception e) {
                                        // A parse or build failure shows the error dialog and
                                        // dismisses the progress dialog. The pager is never set up,
                                        // so the activity stays on an empty layout.
                                        ErrorDialogs.showHttpErrorDialog(activity, status, ErrorType.GENERAL);
                                        progressDialog.dismiss();
                                        e.printStackTrace();
                                    }
                                }else{
                                    ErrorDialogs.showHttpErrorDialog(activity, status, ErrorType.POISON_SCHEDULE);
                                    progressDialog.dismiss();
                                }
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                // Failures while reading the map or posting the runnable are only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void enterAnimation() {
        // Slides the dialog in upward when the activity opens.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public final void exitAnimation() {
        // Slides the dialog out downward when the activity closes.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the back press, a cache flag under the monograph dialog key is cleared.
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.MONOGRAPH_DIALOG);
        contentCache.saveMonographDetailDialogFlag(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The pager is rebuilt from the current sections after a configuration change.
        this.setupPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupPager looks up R.id.pager.
        setContentView(R.layout.monograph_detail_dialog_layout);

        // The MONOGRAPH extra must be present, since it is dereferenced right below.
        this.monographData = (HashMap<String, Object>) getIntent().getSerializableExtra("MONOGRAPH");
        this.sectionKey = getIntent().getStringExtra("KEY");
        getIntent().getStringExtra("TITLE");
        this.monoType = getIntent().getStringExtra("MONO_TYPE");

        // The monograph's own type field, not the MONO_TYPE extra, controls section building and
        // filtering.
        this.monographType = (String) this.monographData.get("type");
        // Sections are built and filtered here even when the pager waits for poison data, so
        // onResult rebuilds them from scratch.
        this.sections = buildSections(this.monographData);
        applyRegionFilter();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.str_please_wait));
        progressDialog.setIndeterminate(false);
        // The progress dialog can be cancelled by the user; it is only configured here.
        progressDialog.setCancelable(true);

        // A filled poison_schedule is preferred; poison_class is used only when the schedule is
        // empty.
        if (this.monographData.get("poison_schedule") != null && !this.monographData.get("poison_schedule").equals("")){
            //a poison schedule or class is looked up by a secondary request before the pages are shown
            poisonSchedule = this.monographData.get("poison_schedule").toString();
        }else if (this.monographData.get("poison_class") != null && !this.monographData.get("poison_class").equals("")){
            poisonSchedule = this.monographData.get("poison_class").toString();
        }

        // userPrefs must be set before any request starts, because the LOGIN branch of onResult
        // reads it.
        userPrefs = new SessionPreferences(getApplicationContext());
        UserCredentials user = userPrefs.getUserProfile();
        // With no poison key, the pager is shown immediately; otherwise it is built when the
        // GET_POISON_SCHEDULE reply arrives.
        if (poisonSchedule == null) {
            this.setupPager();
        }else{
            dataTask = new ServiceTask(this);
            // The request sends the stored email, token, poison key and version; a failed login
            // reply leads onResult to log in again.
            dataTask.execute(user.email, user.token, poisonSchedule, user.version);
        }

        //analytics tracking code
        analyticsParams = new HashMap<TrackingProperty,String>();
        // The monograph must have a "name" field; its text and the requested section key are sent
        // with the section-view event.
        analyticsParams.put(TrackingProperty.PROP_1, this.monographData.get("name").toString());
        analyticsParams.put(TrackingProperty.PROP_14, this.sectionKey);
        AnalyticsTracker.trackEvent(this.getApplication(), "DRUG", "DRUG_MONOGRAPH_SECTION", analyticsParams, PlatformType.SECOND);
    }

}
