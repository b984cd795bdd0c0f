/*
 * Fills the icon, title, description and count TextViews of SheetAdapter.ViewHolder from a
 * sheet_item row and clears them again. bind looks each id up in source through the Finder and
 * casts the result into its field. unbind sets every field to null.
 */
package com.calriria.calriria.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calriria.calriria.R;

public class SheetAdapter$ViewHolder$$ViewBinder<T extends SheetAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    // The id sheet_title fills the field sheetTitle, and the description string names the field
    // rather than the id.
    view = finder.findRequiredView(source, R.id.sheet_title, "field 'sheetTitle'");
    target.sheetTitle = finder.castView(view, R.id.sheet_title, "field 'sheetTitle'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = finder.castView(view, R.id.count, "field 'count'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.sheetTitle = null;
    target.description = null;
    target.count = null;
  }
}
