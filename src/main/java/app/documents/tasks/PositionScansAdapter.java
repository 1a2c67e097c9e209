/*
 * Shows each cursor row as a card with its scan time, a handled quantity and, when a weight column
 * is given, a weight. onCreateViewHolder adds the quantity and weight views and tags them, and
 * onBindViewHolder finds them again by those tags, so both methods must use the same tag strings.
 * Rows are read through the holder, which moves the shared cursor, and the click listeners read
 * the row again at click time and pass it to the callback. The cursor is closed when the adapter
 * is detached or finalized.
 */
package app.documents.tasks;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.SqlExpression.QualifiedColumn;
import com.selribex.dct.R;
import app.helper.DbUtils;
import kotlin.text.StringsKt;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter, which draws list of the document rows on cards
 */
public final class PositionScansAdapter extends RecyclerView.Adapter {

  /**
   * Shared by all holders; each read moves it, so getValues copies the row out at once. Null gives
   * an empty list.
   */
  public final Cursor cursor;
  public final QualifiedColumn handledColumn;
  /**
   * When isEmpty() is true, no weight views are built or filled, and long clicks get a null
   * weight.
   */
  public final QualifiedColumn weightColumn;
  
  public final DocumentClickCallback callback;
  
  public PositionScansAdapter(String tableName,
                             QualifiedColumn handledColumn,
                             QualifiedColumn weightColumn,
                             Cursor cursor,
                             DocumentClickCallback callback) {
    this.handledColumn = handledColumn;
    this.weightColumn = weightColumn;
    this.cursor = cursor;
    this.callback = callback;
    
    // PREVENT_WHEN_EMPTY makes the list wait to restore its scroll state until the adapter has
    // items.
    setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
  }
  
  /**
   * Long clicks also get the quantity and weight worked out at bind time.
   */
  public interface DocumentClickCallback {
    
    void onClick(ContentValues cv);
    
    void onLongClick(ContentValues cv, double handledCount, Double weight);
    
  }
  
  /**
   * The cursor closes when the list lets this adapter go for another, or else when it is
   * garbage-collected.
   */
  @Override
  public final void finalize() {
    if (cursor != null)
      cursor.close();
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    finalize();
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the card itself.
    View cardView = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.view_card, parent, false);
  
    // If building the extra views fails, the error is logged and the bare card is still returned;
    // binding then finds no tagged view and logs its own error.
    try {
      // qtty field adding
      LinearLayout listTitle = cardView.findViewById(R.id.list_title);
  
      final LinearLayout qttyContainer = new LinearLayout(parent.getContext());
      qttyContainer.setOrientation(LinearLayout.HORIZONTAL);
  
      final TextView qttyHeader = new TextView(parent.getContext());
      String qttyHeaderText = parent.getContext().getString(R.string.quantity) + " ";
      qttyHeader.setText(qttyHeaderText);
      qttyHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      qttyContainer.addView(qttyHeader);
  
      final TextView qttyField = new TextView(parent.getContext());
      qttyField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      qttyField.setTag("qtty");
      qttyContainer.addView(qttyField);
      listTitle.addView(qttyContainer);
  
      // weight field adding
      final LinearLayout weightFieldContainer = new LinearLayout(parent.getContext());
      weightFieldContainer.setOrientation(LinearLayout.HORIZONTAL);
      
      // The weight container is added either way, but it stays empty without a weight column.
      if (!weightColumn.isEmpty()) {
        final TextView weightHeader = new TextView(parent.getContext());
        String weightHeaderText = parent.getContext().getString(R.string.weight) + " ";
        weightHeader.setText(weightHeaderText);
        weightHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                 LinearLayout.LayoutParams.WRAP_CONTENT));
        weightFieldContainer.addView(weightHeader);
  
        final TextView weightField = new TextView(parent.getContext());
        weightField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        weightField.setTag("weight");
        weightFieldContainer.addView(weightField);
      }
      listTitle.addView(weightFieldContainer);
    } catch (Exception e) {
      DbUtils.INSTANCE.logException(e, "PositionScansAdapter", "");
    }
    
    return new MainHolder(cardView);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MainHolder item = (MainHolder) holder;
    try {
      // collecting data
      final ContentValues cv = item.getValues(position);
      // A missing ScanTime becomes an empty string, which fails to parse below and shows as blank.
      String dateString = cv.getAsString("ScanTime");
      if (dateString == null)
        dateString = "";
      
      // Text that is not a number gives null and so a quantity of 0: "2.5" gives 2.5, while "abc"
      // gives 0.
      Double value = StringsKt.toDoubleOrNull(DbUtils.INSTANCE.getStringOrFallback(cv, item.adapter.handledColumn));
      double qttyTotal = value != null ? value : 0.0;
      Double weight = null;
      // weight stays null without a weight column and becomes 0 when the column holds no number;
      // only the null case hides it from display.
      if (!item.adapter.weightColumn.isEmpty()) {
        Double weightValue = StringsKt.toDoubleOrNull(DbUtils.INSTANCE.getStringOrFallback(cv, item.adapter.weightColumn));
        weight = weightValue != null ? weightValue : 0.0;
      }
      try {
        // Parses text shaped yyyy.MM.dd HH:mm:ss and rewrites it as dd.MM.yyyy HH:mm:ss; text that
        // does not parse is shown unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd' 'HH:mm:ss", Locale.getDefault());
        Date date = dateFormat.parse(dateString);
        if (date != null) {
          SimpleDateFormat thisFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
          dateString = thisFormatter.format(date);
        }
      } catch (Exception e) { }
      // Setting data
      TextView field = item.itemView.findViewById(R.id.name);
      field.setVisibility(View.VISIBLE);
      field.setText(dateString);
      
      field = item.itemView.findViewWithTag("qtty");
      field.setVisibility(View.VISIBLE);
      // "#.###" keeps up to three decimals and drops trailing zeros, so 3.0 shows as 3 and 1.23456
      // as 1.235.
      field.setText(new DecimalFormat("#.###").format(qttyTotal));
      if (!item.adapter.weightColumn.isEmpty() && weight != null) {
        field = item.itemView.findViewWithTag("weight");
        field.setVisibility(View.VISIBLE);
        field.setText(new DecimalFormat("#.###").format(weight));
      }
  
      // Listeners are set on each bind because holders are recycled; the long-click listener
      // carries the figures computed here.
      item.itemView.setOnClickListener(new ScanClickListener(item));
      item.itemView.setOnLongClickListener(new ScanLongClickListener(item, qttyTotal, weight));
    } catch (Exception e) {
      DbUtils.INSTANCE.logException(e, "PositionScansAdapter.MainHolder.bind", "");
    }
  }
  
  @Override
  public int getItemCount() {
    return cursor != null ? cursor.getCount() : 0;
  }

  /**
   * RecyclerView item representation
   */
  public final class MainHolder extends RecyclerView.ViewHolder {

    // the adapter this holder belongs to
    public final PositionScansAdapter adapter = PositionScansAdapter.this;

    public MainHolder(View itemView) {
      super(itemView);
    }
    
    /**
     * Moves the cursor to the position and copies that row into new ContentValues; a null cursor
     * or a position past the end gives empty values instead of an exception.
     */
    public final ContentValues getValues(int position) {
      ContentValues cv;
      if (cursor != null && position < cursor.getCount()) {
        cursor.moveToPosition(position);
        cv = DbUtils.INSTANCE.getContentValues(cursor);
      } else {
        cv = new ContentValues();
      }
      return cv;
    }
    
  }

}
