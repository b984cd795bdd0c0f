/*
 * Fills the four TextView fields of NotificationAdapter.ViewHolder from a row view and clears them
 * again. bind looks each id up in source through the Finder and casts the result into the matching
 * field. unbind sets every field back to null, after which the holder must be bound again before
 * its views are used.
 */
package com.calriria.calriria.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calriria.calriria.R;

public class NotificationAdapter$ViewHolder$$ViewBinder<T extends NotificationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the row
    // layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.verb, "field 'verb'");
    target.verb = finder.castView(view, R.id.verb, "field 'verb'");
    view = finder.findRequiredView(source, R.id.notification, "field 'notification'");
    target.notification = finder.castView(view, R.id.notification, "field 'notification'");
    view = finder.findRequiredView(source, R.id.timestamp, "field 'timestamp'");
    target.timestamp = finder.castView(view, R.id.timestamp, "field 'timestamp'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.verb = null;
    target.notification = null;
    target.timestamp = null;
  }
}
