/*
 * Fills the icon, title and notification toggle fields of SheetInNotificationAdapter.ViewHolder
 * from a row view and clears them again. bind finds each id through the Finder and casts the
 * result into its field. unbind sets every field to null.
 */
package com.calriria.calriria.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.calriria.calriria.R;

public class SheetInNotificationAdapter$ViewHolder$$ViewBinder<T extends SheetInNotificationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.sheet_title, "field 'sheetTitle'");
    target.sheetTitle = finder.castView(view, R.id.sheet_title, "field 'sheetTitle'");
    // The toggle's id is enable_notification while its field is toggleButton, and the description
    // string names the field.
    view = finder.findRequiredView(source, R.id.enable_notification, "field 'toggleButton'");
    target.toggleButton = finder.castView(view, R.id.enable_notification, "field 'toggleButton'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.sheetTitle = null;
    target.toggleButton = null;
  }
}
