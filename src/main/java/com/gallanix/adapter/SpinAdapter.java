/*
 * Array adapter for spinners. It shows the title of SampleModel items in both the closed spinner
 * and its drop-down list. Any other item type keeps the text that ArrayAdapter gives it by
 * default.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallanix.model.SampleModel;

import java.util.List;

public class SpinAdapter<T> extends ArrayAdapter<T> {
  private Context context;
  private List<T> values;

  public SpinAdapter(Context context, int textViewResourceId, List<T> values) {
    super(context, textViewResourceId, values);
    this.context = context;
    this.values = values;
  }

  public int getCount(){
    return values.size();
  }

  public T getItem(int position){
    return values.get(position);
  }

  /**
   * The row position doubles as the item id, so ids follow the list order and are not stable.
   */
  public long getItemId(int position){
    return position;
  }

  // This is for the "passive" state of the spinner
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView label = (TextView) super.getView(position, convertView, parent);
    // Black text is set only on the closed spinner view. Drop-down rows keep the default color.
    label.setTextColor(Color.BLACK);
    if (values.get(position) instanceof SampleModel) {
      label.setText(((SampleModel) values.get(position)).getTitle());
    }
    return label;
  }

  // And here is when the "chooser" is popped up
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    TextView label = (TextView) super.getDropDownView(position, convertView, parent);
    if (values.get(position) instanceof SampleModel) {
      label.setText(((SampleModel) values.get(position)).getTitle());
    }
    return label;
  }
}
