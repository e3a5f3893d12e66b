/*
 * Lets the user pick one grade or one subject from a grid, depending on the "isGrade" extra, and
 * returns the choice through setResult. Grade mode builds a fixed in-memory list in reSetGrade,
 * while subject mode loads its subjects from MetaDbManager. Each grid cell is a map holding a
 * "text" name and a boolean "tag" checked state. Cells named by the incoming gradename/subjectname
 * extras start checked and are copied into resultGrade/resultSubject. Each tap toggles a cell and
 * drops the oldest selection once two exist, so at most one stays chosen. The tap then calls
 * setOK, which either shows a toast or returns the names and codes and finishes.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bu54.adapter.SubjectAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubjectSelectActivity extends BaseActivity implements View.OnClickListener {
    private CustomActionbar mcustab = new CustomActionbar();
    private SubjectAdapter mAdapterGrade;
    private SubjectAdapter mAdapterSubject;
    private GridView mGridViewGrade;
    private GridView mGridViewSubject;

    /**
     * Grid rows shared with the adapters; each map's "tag" mirrors its checkbox state.
     */
    private List<Map<String, Object>> dataGrade;
    private List<Map<String, Object>> dataSubject;
    /**
     * Currently selected rows. They are the same map objects held in dataGrade/dataSubject, so
     * changing a row's "tag" changes both lists.
     */
    private List<Map<String, Object>> resultGrade = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> resultSubject = new ArrayList<Map<String, Object>>();

    /**
     * Chooses which of the two grids is shown and which result extras setOK writes.
     */
    private boolean isGrade;
    private List<MetaSubject_type> subjectList;
    private List<MetaGrade> gradeList;
    private String gradeName;
    private String subjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_subject_select);
        isGrade = getIntent().getBooleanExtra("isGrade", false);

        gradeName = getIntent().getStringExtra("gradename");
        subjectName = getIntent().getStringExtra("subjectname");
        initViews();
    }

    private void initViews() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.getleftlay().setOnClickListener(this);
        findViewById(R.id.buttonok).setOnClickListener(this);

        if (isGrade) {
            mcustab.setTitleText("选择年级");
            // Must run before initGradeData, which reads gradeList and would find it null
            // otherwise.
            reSetGrade();
            dataGrade = initGradeData();
            findViewById(R.id.text_grade).setVisibility(View.VISIBLE);
            mGridViewGrade = (GridView) findViewById(R.id.gridview_grade);
            mGridViewGrade.setVisibility(View.VISIBLE);
            mAdapterGrade = new SubjectAdapter(this, dataGrade);
            mGridViewGrade.setAdapter(mAdapterGrade);
            mGridViewGrade.setOnItemClickListener(itemOnclick);
        } else {
            mcustab.setTitleText("选择科目");
            // Subjects are always loaded for this one fixed grade id, whatever grade the caller
            // passed.
            dataSubject = initGridViewData("300303");
            findViewById(R.id.text_subject).setVisibility(View.VISIBLE);
            mGridViewSubject = (GridView) findViewById(R.id.gridview_subject);
            mGridViewSubject.setVisibility(View.VISIBLE);
            mAdapterSubject = new SubjectAdapter(this, dataSubject);
            mGridViewSubject.setAdapter(mAdapterSubject);
            mGridViewSubject.setOnItemClickListener(itemOnclick);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.buttonok:
                setOK();
                break;
        }
    }

    private void setOK() {
        // An empty selection in the active mode only shows a toast and leaves the screen open.
        if (resultGrade.size() <= 0 && isGrade) {
            Toast.makeText(SubjectSelectActivity.this, "请选择年级", Toast.LENGTH_SHORT).show();
        } else if (resultSubject.size() <= 0 && !isGrade) {
            Toast.makeText(SubjectSelectActivity.this, "请选择科目", Toast.LENGTH_SHORT).show();
        } else {
            String gradeCode = null;
            String gradeGroup = null;
            StringBuffer bName = new StringBuffer();
            StringBuffer bCode = new StringBuffer();
            if (isGrade) {
                for (Map<String, Object> map : resultGrade) {
                    String textg = (String) map.get("text");
                    if (bName.length() > 0) {
                        bName.append(",");
                    }
                    bName.append(textg);
                    // If several grade entries share the selected name, the last one in gradeList
                    // sets gradeCode and gradeGroup.
                    for (MetaGrade g : gradeList) {
                        if (textg.equals(g.getName())) {
                            gradeCode = g.getId() + "";
                            gradeGroup = g.getGroup() + "";
                        }
                    }
                }
            } else {
                for (Map<String, Object> map : resultSubject) {
                    String texts = (String) map.get("text");
                    // A comma follows each name unless its text equals the last selected text, so
                    // one selection "Math" gives "Math" and two give "A,B".
                    Map<String, Object> temp = resultSubject.get(resultSubject.size() - 1);
                    String lastText = (String) temp.get("text");
                    bName.append(texts);
                    if (!texts.equals(lastText)) {
                        bName.append(",");
                    }
                    // Each matching subject code is followed by a comma, and the trailing comma is
                    // cut off when the result is built.
                    for (MetaSubject_type s : subjectList) {
                        if (texts.equals(s.getSubjectname())) {
                            bCode.append(s.getSubjectcode());
                            bCode.append(",");
                        }
                    }
                }
            }
            String name = bName.toString();
            String code = bCode.toString();

            Intent data = new Intent();
            data.putExtra("name", name);
            if (isGrade) {
                data.putExtra("gradeCode", gradeCode);
                data.putExtra("gradeGroup", gradeGroup);
            } else {
                // For example a code buffer of "5," becomes "5".
                data.putExtra("subjectCode", code.substring(0, code.length() - 1));
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private List<Map<String, Object>> initGridViewData(String gradeId) {

        List<Map<String, Object>> list = null;
        // subjectList is kept for setOK, which maps the selected names back to subject codes.
        subjectList = MetaDbManager.getInstance(this).getSubject_typeByGrade(gradeId);

        if (subjectList.size() != 0) {
            List<Map<String, Object>> ms = new LinkedList<Map<String, Object>>();
            for (MetaSubject_type s : subjectList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tag", false);
                map.put("text", s.getSubjectname());
                ms.add(map);
            }
            list = initGridViewData(ms);
        }

        return list;
    }

    private List<Map<String, Object>> initGridViewData(List<Map<String, Object>> ms) {
        // subjectName is split on spaces, so "Math English" pre-checks both rows if they exist.
        if (!TextUtils.isEmpty(subjectName)) {
            String[] setAList = subjectName.split(" ");
            for (String s : setAList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tag", false);
                map.put("text", s);
                // HashMap.equals compares entries, so this finds the first row whose text matches
                // and whose tag is still false. A repeated name in subjectName therefore cannot be
                // added twice.
                int index = ms.indexOf(map);// 判断list中是否包含这个对象
                if (index != -1) {
                    map.put("tag", true);
                    resultSubject.add(map);
                    // The checked map replaces the row at the same index, which keeps the grid
                    // order and shares the object with resultSubject.
                    ms.remove(index);
                    ms.add(index, map);
                }
            }
        }

        return ms;
    }

    private List<Map<String, Object>> initGradeData() {

        List<Map<String, Object>> list = null;

        // Mirrors the subject builder: one unchecked row per grade name, then pre-selection by
        // gradeName.
        if (gradeList.size() != 0) {
            List<Map<String, Object>> ms = new LinkedList<Map<String, Object>>();
            for (MetaGrade s : gradeList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tag", false);
                map.put("text", s.getName());
                ms.add(map);
            }
            list = initGradeData(ms);
        }

        return list;
    }

    /**
     * Builds the fixed grade list in display order. Several grades share one id, so setOK returns
     * that shared id for each of them.
     */
    private void reSetGrade() {
        gradeList = new ArrayList<MetaGrade>();
        MetaGrade a1 = new MetaGrade();
        a1.setGroup(1);
        a1.setId(100105);
        a1.setName("小学一年级");
        MetaGrade a2 = new MetaGrade();
        a2.setGroup(1);
        a2.setId(100105);
        a2.setName("小学二年级");
        MetaGrade a3 = new MetaGrade();
        a3.setGroup(1);
        a3.setId(100105);
        a3.setName("小学三年级");
        MetaGrade a4 = new MetaGrade();
        a4.setGroup(1);
        a4.setId(100105);
        a4.setName("小学四年级");
        MetaGrade a5 = new MetaGrade();
        a5.setGroup(1);
        a5.setId(100105);
        a5.setName("小学五年级");
        MetaGrade a6 = new MetaGrade();
        a6.setGroup(1);
        a6.setId(100606);
        a6.setName("小学六年级");

        // The heading entries set no group. The click handler matches them by name and never lets
        // them be selected.
        MetaGrade atext = new MetaGrade();
        atext.setId(0);
        atext.setName("初中");
        MetaGrade b1 = new MetaGrade();
        b1.setGroup(2);
        b1.setId(200102);
        b1.setName("初中一年级");
        MetaGrade b2 = new MetaGrade();
        b2.setGroup(2);
        b2.setId(200102);
        b2.setName("初中二年级");
        MetaGrade b3 = new MetaGrade();
        b3.setGroup(2);
        b3.setId(200303);
        b3.setName("初中三年级");

        MetaGrade btext = new MetaGrade();
        btext.setId(1);
        btext.setName("高中");

        MetaGrade c1 = new MetaGrade();
        c1.setGroup(3);
        c1.setId(300102);
        c1.setName("高中一年级");
        MetaGrade c2 = new MetaGrade();
        c2.setGroup(3);
        c2.setId(300102);
        c2.setName("高中二年级");
        MetaGrade c3 = new MetaGrade();
        c3.setGroup(3);
        c3.setId(300303);
        c3.setName("高中三年级");

        gradeList.add(a1);
        gradeList.add(a2);
        gradeList.add(a3);
        gradeList.add(a4);
        gradeList.add(a5);
        gradeList.add(a6);
        // The same heading object is added three times, giving three grid cells with the same
        // text.
        gradeList.add(atext);
        gradeList.add(atext);
        gradeList.add(atext);

        gradeList.add(b1);
        gradeList.add(b2);
        gradeList.add(b3);
        gradeList.add(btext);
        gradeList.add(btext);
        gradeList.add(btext);

        gradeList.add(c1);
        gradeList.add(c2);
        gradeList.add(c3);
    }

    private List<Map<String, Object>> initGradeData(List<Map<String, Object>> ms) {
        // Only one grade name is pre-selected, and it matches the first unchecked row with that
        // text.
        if (!TextUtils.isEmpty(gradeName)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tag", false);
            map.put("text", gradeName);
            int index = ms.indexOf(map);// 判断list中是否包含这个对象
            if (index != -1) {
                map.put("tag", true);
                resultGrade.add(map);
                ms.remove(index);
                ms.add(index, map);
            }
        }

        return ms;
    }

    private AdapterView.OnItemClickListener itemOnclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The view tag is expected to be the adapter's ViewHolder; toggling first lets the new
            // checked state drive the rest of the handler.
            SubjectAdapter.ViewHolder holder = (SubjectAdapter.ViewHolder) view.getTag();
            holder.checkbox.toggle();
            if (adapterView == mGridViewSubject) {// 点击科目
                Map<String, Object> map = dataSubject.get(position);
                // The row's "tag" is written before the map is added to or removed from the
                // results, so equality-based removal sees the same contents.
                map.put("tag", holder.checkbox.isChecked());
                if (holder.checkbox.isChecked()) {
                    resultSubject.add(map);
                } else {
                    resultSubject.remove(map);
                }
                int index = dataSubject.indexOf(map);
                dataSubject.remove(index);
                dataSubject.add(index, map);

                // Keeps a single selection. When a second row is checked, the oldest entry (index
                // 0) is unchecked in the grid and dropped. For example, selecting A and then B
                // leaves only B.
                if (resultSubject.size() >= 2) {
                    Map<String, Object> mapremove = resultSubject.get(0);
                    mapremove.put("tag", false);
                    int index1 = dataSubject.indexOf(mapremove);
                    dataSubject.remove(index1);
                    dataSubject.add(index1, mapremove);
                    resultSubject.remove(0);
                }
                // The adapter is handed the updated list so the checkboxes redraw from each row's
                // "tag".
                mAdapterSubject.setData(dataSubject);
            } else {
                Map<String, Object> map = dataGrade.get(position);
                // Heading cells are matched by their text and never selected; the toggle above is
                // undone for them.
                if (((String) map.get("text")).equals("初中")
                        || ((String) map.get("text")).equals("高中")) {
                    holder.checkbox.toggle();
                    return;
                }
                map.put("tag", holder.checkbox.isChecked());
                if (holder.checkbox.isChecked()) {
                    resultGrade.add(map);
                } else {
                    resultGrade.remove(map);
                }
                int index = dataGrade.indexOf(map);
                dataGrade.remove(index);
                dataGrade.add(index, map);

                if (resultGrade.size() >= 2) {
                    Map<String, Object> mapremove = resultGrade.get(0);
                    mapremove.put("tag", false);
                    int index1 = dataGrade.indexOf(mapremove);
                    dataGrade.remove(index1);
                    dataGrade.add(index1, mapremove);
                    resultGrade.remove(0);
                }
                mAdapterGrade.setData(dataGrade);
            }

            // Every tap ends in setOK. A tap that leaves a selection returns it at once, and one
            // that clears it shows the toast.
            setOK();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the grid and result lists when the screen is destroyed.
        if (dataGrade != null)
            dataGrade.clear();
        if (resultGrade != null)
            resultGrade.clear();
        if (dataSubject != null)
            dataSubject.clear();
        if (resultSubject != null)
            resultSubject.clear();
    }
}
