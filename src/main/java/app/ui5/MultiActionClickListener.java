package app.ui5;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.ui2.PastSalesOrderAdapter;
import app.ui2.PastSalesViewHolder;
import app.ui2.SurveyHeaderHolder;
import app.util4.AppHelper;
import app.util4.RankedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class MultiActionClickListener implements View.OnClickListener {

    // 0: filter category row, 1: past order row check, otherwise: survey score evaluation
    public final int mode;
    public final Object target;
    public final Object extra;
    public final Object payload;
    public final int position;

    public MultiActionClickListener(Object target, Object extra, int position, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
        this.position = position;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                DbCategoryBase category = (DbCategoryBase) this.payload;
                FilterAdapter2 filterAdapter = (FilterAdapter2) this.target;
                FilterViewHolder holder = (FilterViewHolder) this.extra;
                try {
                    if (filterAdapter.singleSelect) {
                        holder.rootLayout.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                        holder.nameText.setTextColor(filterAdapter.context.getResources().getColor(R.color.xva_App_Primary_Color));
                        if (filterAdapter.selectedPosition != this.position) {
                            filterAdapter.notifyItemChanged(filterAdapter.selectedPosition);
                        }
                    } else {
                        CompoundButton selectBox = holder.selectBox;
                        selectBox.setChecked(!selectBox.isChecked());
                        ArrayList children = category.children;
                        if (children != null && children.size() > 0) {
                            category.enabled = !category.enabled;
                            if (holder.selectBox.isChecked()) {
                                holder.subListContainer.setVisibility(View.VISIBLE);
                                ArrayList subItems = category.children;
                                RecyclerView subList = holder.subList;
                                SubFilterClickListener callback = filterAdapter.holderCallback;
                                FilterAdapter childAdapter = new FilterAdapter();
                                childAdapter.items = subItems;
                                childAdapter.matchCount = this.position;
                                childAdapter.position = filterAdapter.displayMode;
                                childAdapter.helper = callback;
                                ArrayList copy = new ArrayList<>();
                                childAdapter.context = copy;
                                copy.addAll(subItems);
                                filterAdapter.childFilter = childAdapter;
                                subList.setAdapter(childAdapter);
                            } else {
                                holder.subListContainer.setVisibility(View.GONE);
                                for (DbCategoryBase child : (ArrayList<DbCategoryBase>) ((DbCategoryBase) filterAdapter.visibleItems.get(this.position)).children) {
                                    if (child.enabled) {
                                        child.enabled = false;
                                        filterAdapter.childFilter.notifyDataSetChanged();
                                        FiltersActivity.sharedListener.onChildSelected(filterAdapter.displayMode, child);
                                    }
                                }
                            }
                        }
                    }
                    filterAdapter.selectedPosition = this.position;
                    filterAdapter.listener.onItemClick(filterAdapter.visibleItems, this.position, filterAdapter.displayMode);
                } catch (Exception error) {
                    AppHelper.logException("onClick", error, MultiActionClickListener.class.getSimpleName());
                }
                return;
            }
            case 1: {
                PastSalesOrder activity = ((PastSalesOrderAdapter) this.target).activity;
                String itemKeyColumn = activity.ColArrNames[2];
                HashMap row = (HashMap) this.extra;
                String itemKey = (String) row.get(itemKeyColumn);
                String groupKey = (String) row.get(activity.ColArrNames[3]);
                if (!activity.checkedItems.containsKey(groupKey)) {
                    activity.checkedItems.put(groupKey, new HashMap<>());
                }
                boolean unchecked = ((String) row.get(activity.ColArrNames[4])).equals("0");
                PastSalesViewHolder holder = (PastSalesViewHolder) this.payload;
                if (unchecked) {
                    row.put(activity.ColArrNames[4], "1");
                    ((HashMap) activity.checkedItems.get(groupKey)).put(itemKey, Boolean.TRUE);
                    holder.selectIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_check));
                } else {
                    row.put(activity.ColArrNames[4], "0");
                    ((HashMap) activity.checkedItems.get(groupKey)).put(itemKey, Boolean.FALSE);
                    holder.selectIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_gray_check));
                }
                activity.visibleItems.set(this.position, row);
                activity.updateMainListDetails(row);
                for (HashMap item : activity.visibleItems) {
                    if (((String) item.get(activity.ColArrNames[4])).equals("0")) {
                        activity.setupCustomToolbar(PastSalesOrder.createOptionIds(false), null, activity.getString(R.string.TitleText_PastOrder));
                        return;
                    }
                }
                activity.setupCustomToolbar(PastSalesOrder.createOptionIds(true), null, activity.getString(R.string.TitleText_PastOrder));
                return;
            }
            default: {
                ArrayList answers = new ArrayList<>();
                ArrayList choiceIds = new ArrayList<>();
                ArrayList weights = new ArrayList<>();
                ArrayList questions = (ArrayList) this.extra;
                SurveyData question = (SurveyData) questions.get(this.position);
                question.answerList = null;
                question.choices = null;
                question.options = null;
                int size = questions.size();
                CharSequence[] labels = new CharSequence[size];
                boolean[] checked = new boolean[size];
                int sectionId = question.sectionId;
                int surveyType = Survey.defaultCode;
                Survey survey = (Survey) this.target;
                ArrayList rankedAnswers = survey.loadAnswers(sectionId);
                Collections.sort(rankedAnswers);
                // Sum the ranks of the answers given to the questions that depend on this one
                int score = 0;
                boolean answered = false;
                for (int i = 0; i < questions.size(); i++) {
                    SurveyData other = (SurveyData) questions.get(i);
                    if (question.sectionId == other.ordering && other.answerList != null) {
                        ArrayList otherAnswers = survey.loadAnswers(other.sectionId);
                        for (int j = 0; j < otherAnswers.size(); j++) {
                            if (!((String) other.answerList.get(0)).equalsIgnoreCase("null")
                                    && ((String) other.answerList.get(0)).equals(((RankedItem) otherAnswers.get(j)).label)) {
                                score += ((RankedItem) otherAnswers.get(j)).rank;
                                answered = true;
                            }
                        }
                    }
                }
                String result;
                if (rankedAnswers.size() <= 0) {
                    question.answerList = null;
                    if (score >= question.groupId) {
                        result = "Yes";
                    } else {
                        result = "No";
                    }
                    answers.add(result);
                    question.answerList = answers;
                    for (int i = 0; i < rankedAnswers.size(); i++) {
                        RankedItem ranked = (RankedItem) rankedAnswers.get(i);
                        if (ranked.label.equals(result)) {
                            choiceIds.add(Integer.valueOf(ranked.size));
                            question.choices = choiceIds;
                            weights.add(Float.valueOf(ranked.weight));
                            question.options = weights;
                        }
                    }
                } else {
                    result = "";
                    if (answered) {
                        for (int i = 0; i < rankedAnswers.size(); i++) {
                            RankedItem ranked = (RankedItem) rankedAnswers.get(i);
                            if (score >= ranked.rank) {
                                question.answerList = null;
                                question.choices = null;
                                question.options = null;
                                result = ranked.label;
                                answers.add(result);
                                question.answerList = answers;
                                choiceIds.add(Integer.valueOf(ranked.size));
                                question.choices = choiceIds;
                                weights.add(Float.valueOf(ranked.weight));
                                question.options = weights;
                                break;
                            }
                        }
                    }
                }
                if (result.length() > 0) {
                    SurveyHeaderHolder rowViews = (SurveyHeaderHolder) this.payload;
                    rowViews.headerLayout.setVisibility(View.VISIBLE);
                    rowViews.indicator.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }

    public MultiActionClickListener(PastSalesOrderAdapter target, HashMap extra, PastSalesViewHolder payload, int position) {
        this.mode = 1;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
        this.position = position;
    }
}
