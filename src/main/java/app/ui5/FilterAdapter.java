/*
 * Drives a RecyclerView in one of two modes, fixed by the constructor used: a filterable category
 * list with checkboxes, or a row of survey progress markers. In filter mode, filter rebuilds items
 * from the full list held in context, keeps DbCategoryBase entries whose description or number
 * contains the query, and refreshes the view. In progress mode, context is an Android Context and
 * items is the survey list. Each bound marker is coloured blue or grey by comparing its index with
 * matchCount, which the constructor counts once.
 */
package app.ui5;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.error.ViewUtils2;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.DataHelper;
import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class FilterAdapter extends RecyclerView.Adapter {

    /**
     * Rows currently shown: the filtered subset in filter mode, or the survey list itself in
     * progress mode.
     */
    public ArrayList items;
    /**
     * Holds a different type in each mode: the unfiltered source ArrayList for filtering, or the
     * Context in progress mode; each use casts it.
     */
    public Object context;
    public int position;
    public int matchCount;
    public Object helper;
    /**
     * 0 selects the filter layout and binding, and any other value selects the progress layout; it
     * is fixed per instance.
     */
    public final int viewType;

    public FilterAdapter() {
        super();
        this.viewType = 0;
    }

    /**
     * Matching is a case-insensitive substring test under the default locale. An empty query
     * restores the whole source list, and a null categoryNumber only skips that field. For
     * example, query "dr" matches description "Soft drinks". Returns the new row count, or 0 if an
     * exception is logged.
     */
    public int filter(String str) {
        int size = 0;
        try {
            String lowerCase = str.toLowerCase(Locale.getDefault());
            // items is cleared before it is refilled, so it must be a separate list from the
            // source in context, or the source would be emptied as well.
            this.items.clear();
            if (lowerCase.length() == 0) {
                this.items.addAll((ArrayList) this.context);
            } else {
                Iterator it2 = ((ArrayList) this.context).iterator();
                while (it2.hasNext()) {
                    DbCategoryBase categoryBase = (DbCategoryBase) it2.next();
                    if (categoryBase.categoryDescription.toLowerCase(Locale.getDefault()).contains(lowerCase) || ((categoryBase.categoryNumber != null) && categoryBase.categoryNumber.toLowerCase(Locale.getDefault()).contains(lowerCase))) {
                        this.items.add(categoryBase);
                    }
                }
            }
            size = this.items.size();
            notifyDataSetChanged();
        } catch (Exception e) {
            AppHelper.logException("filter", e, FilterAdapter.class.getSimpleName());
        }
        return size;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (viewType) {
            case 0:
                View inflate = ViewUtils2.inflateLayout(viewGroup, R.layout.filter_main_item, viewGroup, false);
                CheckableViewHolder filterViewHolder = new CheckableViewHolder(inflate);
                filterViewHolder.titleText = (TextView) inflate.findViewById(R.id.tvFilterName);
                filterViewHolder.rowLayout = (LinearLayout) inflate.findViewById(R.id.ll_root);
                filterViewHolder.selectBox = (CheckBox) inflate.findViewById(R.id.rbSelected);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.ivFilterIcon);
                filterViewHolder.iconImage = (ImageView) inflate.findViewById(R.id.ivCircle);
                // Row margins are zeroed so rows sit flush whatever the layout declares.
                RecyclerView.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) filterViewHolder.rowLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                filterViewHolder.rowLayout.setLayoutParams(layoutParams);
                return filterViewHolder;
            default:
                // Progress markers inflate through the Context stored in context, so this branch
                // needs the progress-mode constructor.
                View inflate2 = LayoutInflater.from((Context) context).inflate(R.layout.survey_progress_layout, viewGroup, false);
                PlaceholderViewHolder placeholderViewHolder = new PlaceholderViewHolder(inflate2);

                placeholderViewHolder.progressView = inflate2.findViewById(R.id.viewAttented);
                return placeholderViewHolder;
        }

    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        switch (viewType) {
            case 0:
                Exception e;
                try {
                    CheckableViewHolder checkableViewHolder = (CheckableViewHolder) viewHolder;
                    TextView textView = checkableViewHolder.titleText;
                    ImageView imageView = checkableViewHolder.iconImage;
                    CheckBox checkBox = checkableViewHolder.selectBox;
                    textView.setText(((DbCategoryBase) items.get(i)).categoryDescription);
                    imageView.setVisibility(View.VISIBLE);

                    checkBox.setVisibility(View.VISIBLE);
                    ((CheckableViewHolder) viewHolder).titleText.setPadding(4, 0, 8, 0);

                    // The checkbox mirrors the category's enabled flag on every bind, so a
                    // recycled row never keeps a previous row's check.
                    checkBox.setChecked(((DbCategoryBase) items.get(i)).enabled);
                    // Drawables are wrapped and mutated before tinting, so the primary colour
                    // applies to this view's drawable without altering shared drawable state.
                    TintUtils.setTint(
                            DrawableHelper.wrap(
                                    checkBox.getButtonDrawable()
                            ).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)
                    );

                    TintUtils.setTint(
                            DrawableHelper.wrap(
                                    imageView.getDrawable()
                            ).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)
                    );
                    ((CheckableViewHolder) viewHolder).rowLayout.setOnClickListener(new ItemClickListener(this, checkableViewHolder, i, 0));
                } catch (Resources.NotFoundException e2) {
                    e = e2;
                    AppHelper.logException("onBindViewHolder", e, FilterAdapter.class.getSimpleName());
                }
                break;
            default:
                // Every bind calls DataHelper.update with the position given to the constructor,
                // not with the bound row index i.
                PlaceholderViewHolder progressHolder = (PlaceholderViewHolder) viewHolder;
                ((DataHelper) helper).update(position);
                // Indexes 0 through matchCount are blue and later ones grey. With matchCount at -1
                // (no answers), every marker is grey.
                if (matchCount >= i) {
                    progressHolder.progressView.setBackgroundColor(((Context) context).getResources().getColor(R.color.background_blue));
                } else {
                    progressHolder.progressView.setBackgroundColor(((Context) context).getResources().getColor(R.color.grey));
                }
        }
    }

    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    /**
     * Progress mode. position is kept and passed to DataHelper.update on every bind.
     */
    public FilterAdapter(int position, Context context, ArrayList surveyList) {
        super();
        this.viewType = 1;
        new ArrayList();
        // Starting at -1 makes matchCount the index of the last answered marker: with three
        // answered surveys the loop ends at 2, so rows 0 to 2 are coloured blue.
        this.matchCount = -1;
        this.context = context;
        items = surveyList;
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
        this.position = position;
        helper = new DataHelper(context);
        // Counts the surveys that already have an answer
        for (int i2 = 0; i2 < surveyList.size(); i2++) {
            // A survey counts only when answerList is non-null and its first element is non-null.
            if (((SurveyData) surveyList.get(i2)).answerList != null && ((SurveyData) surveyList.get(i2)).answerList.get(0) != null) {
                this.matchCount++;
            }
        }
    }
}
