/*
 * Maps a sheet field's _type string to the matching field handler. Callers then get per-type
 * processing, export text and row layout through one ExcelFieldType reference. Each case passes
 * the same context and field to its constructor, and each call returns a new instance.
 */
package com.calriria.calriria.excel;

import android.content.Context;

import com.calriria.calriria.model.Sheet;

public class ExcelFieldTypeFactory {
	public static ExcelFieldType create(Context context, Sheet.Field field) {
		ExcelFieldType type;
		// Matching uses exact, case-sensitive string equality through the String switch. A null
		// _type throws NullPointerException before any case is tried.
		switch (field._type) {
	    	case "Fields::NumberField": type = new NumberField(context, field); break;
	    	case "Fields::MobileField": type = new MobileField(context, field); break;
	    	case "Fields::TextArea": type = new TextArea(context, field); break;
	    	case "Fields::TextField": type = new TextField(context, field); break;
	    	case "Fields::DateTimeField": type = new DateTimeField(context, field); break;
	    	case "Fields::ImageRadioButton": type = new ImageRadioButtonField(context, field); break;
	    	case "Fields::ImageCheckBox": type = new ImageCheckBoxField(context, field); break;
	    	case "Fields::CheckBox": type = new CheckBoxField(context, field); break;
	    	case "Fields::RadioButton": type = new RadioButtonField(context, field); break;
	    	case "Fields::AddressField": type = new AddressField(context, field); break;
	    	case "Fields::LikertField": type = new LikertField(context, field); break;
	    	case "Fields::MatrixField": type = new MatrixField(context, field); break;
	    	case "Fields::CascadeDropDown": type = new CascadeDropDownField(context, field); break;
	    	case "Fields::LinkField": type = new LinkField(context, field); break;
	    	case "Fields::EmailField": type = new EmailField(context, field); break;
	    	case "Fields::DateField": type = new DateField(context, field); break;
	    	case "Fields::TimeField": type = new TimeField(context, field); break;
	    	case "Fields::BasicGoodsField": type = new BasicGoodsField(context, field); break;
	    	case "Fields::GoodsField": type = new GoodsField(context, field); break;
	    	case "Fields::RatingField": type = new RatingField(context, field); break;
	    	case "Fields::NameField": type = new NameField(context, field); break;
	    	case "Fields::TelephoneField": type = new TelephoneField(context, field); break;
	    	case "Fields::GeoField": type = new GeoField(context, field); break;
			case "Fields::AttachmentField": type = new AttachmentField(context, field); break;

	    	// Any unlisted type, including an empty string, is handled by TextField, so the method
	    	// always returns a handler instead of failing.
	    	default: type = new TextField(context, field); break;
		}
		return type;
	}
}
