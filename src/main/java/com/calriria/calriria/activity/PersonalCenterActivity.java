/*
 * Builds the personal center screen. initView wires the back button and four menu rows
 * (notifications, feedback, about, logout), then asks UserService to load the user, passing
 * mHandler. The loaded User arrives on mHandler as a HANDLE_DATA message, is stored in UserManager
 * and drawn by updateView into the nickname, email, plan, avatar and VIP mark. Feedback opens a
 * web page in an external viewer, and logout is delegated to LoginService.
 */
package com.calriria.calriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.manager.UserManager;
import com.calriria.calriria.model.User;
import com.calriria.calriria.service.LoginService;
import com.calriria.calriria.service.UserService;
import com.calriria.calriria.util.NormalLoadPicture;
import com.calriria.calriria.util.StringUtil;
import com.calriria.calriria.web.Http;

public class PersonalCenterActivity extends Activity{
	
	/**
	 * Message code that mHandler acts on; the message's obj must then be a User.
	 */
	public static final int HANDLE_DATA = 0;
	
	private AlphaAnimation start_anima;
	
	private RelativeLayout notification;
	private RelativeLayout feedback;
	private RelativeLayout about;
	private RelativeLayout logout;
	
	
	private ImageView avatar;
	private TextView nickName;
	private TextView email;
	private TextView plan;
	private TextView vip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		
		initView();
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Plays the same slide pair that OptionDetailActivity uses when opening the meta screen,
		// not the pair the option screens use on back.
		overridePendingTransition(R.anim.slide_right_in_2, R.anim.slide_left_out_2);
	}
	
	private void initView(){
		RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		notification = (RelativeLayout)findViewById(R.id.bar_notification);
		notification.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PersonalCenterActivity.this.startActivity(new Intent(PersonalCenterActivity.this, NotificationSettingsActivity.class));
			}
			
		});
		// Press feedback: ACTION_DOWN sets a color with alpha 0, so the row turns fully
		// transparent, and ACTION_UP restores white. Returning false leaves the event unconsumed,
		// so the click listener still fires. The other three rows repeat this pattern.
		notification.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					notification.setBackgroundColor(Color.argb(0, 204, 204, 204));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					notification.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		});
		feedback = (RelativeLayout)findViewById(R.id.bar_feedback);
		feedback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				openFeedback();
			}
			
		});
		feedback.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					feedback.setBackgroundColor(Color.argb(0, 204, 204, 204));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					feedback.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		});
		about = (RelativeLayout)findViewById(R.id.bar_about);
		about.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PersonalCenterActivity.this.startActivity(new Intent(PersonalCenterActivity.this, AboutActivity.class));
			}
			
		});
		about.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					about.setBackgroundColor(Color.argb(0, 204, 204, 204));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					about.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		});
		logout = (RelativeLayout)findViewById(R.id.bar_logout);
		logout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The logout work is left entirely to LoginService, which receives this activity
				// as its context.
				LoginService service = LoginService.getInstance(PersonalCenterActivity.this);
				service.logout(PersonalCenterActivity.this);
			}
			
		});
		logout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					logout.setBackgroundColor(Color.argb(0, 204, 204, 204));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					logout.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		});
		vip = (TextView)findViewById(R.id.vip_mark);
		avatar = (ImageView)findViewById(R.id.avatar);
		nickName = (TextView)findViewById(R.id.nickname);
		email = (TextView)findViewById(R.id.email);
		plan = (TextView)findViewById(R.id.plan);
		
		// Starts the user load last, after every view field is assigned, because updateView writes
		// into those fields when the result arrives.
		UserService service = UserService.getInstance(this);
		service.retrieve(mHandler);
	}
	
	private void openFeedback(){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// The URL is the base returned by Http.WEB_SERVER() with a fixed path appended;
		// ACTION_VIEW lets the system choose an app that can open it.
		Uri content_url = Uri.parse(Http.WEB_SERVER() + "/f/HSUQHZ");
		intent.setData(content_url);
		this.startActivity(intent);
	}
	
	/**
	 * Created in a field initializer with Handler's no-argument constructor, so it is bound to the
	 * looper of the thread that constructs the activity and already exists when onCreate calls
	 * initView. Messages with any other what value are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
		    case HANDLE_DATA:
		    	User user = (User) msg.obj;
		    	UserManager manager = UserManager.getInstance();
		    	// Stores the loaded user in the UserManager instance before drawing it.
		    	manager.user = user;
		    	updateView(user);
				break;
			}
		}
	};
	
	private void updateView(User user){
		nickName.setText(user.nickname);
		email.setText(user.email);
		// A null or empty plan leaves the plan text as it was. "免费版" is shown alone; any other
		// plan gets its end date appended, e.g. plan "P" with planEnd "E" shows "P (至E)".
		if(!StringUtil.isNullOrEmpty(user.plan)){
			if(user.plan.equals("免费版")){
				plan.setText(StringUtil.filterNull(user.plan));
			}else{
				plan.setText(StringUtil.filterNull(user.plan) + " (至" + StringUtil.filterNull(user.planEnd) + ")");
			}
		}
		
		if(user.avatar != null){
			final NormalLoadPicture NormalPic = new NormalLoadPicture();
			NormalPic.getPicture(user.avatar, avatar, 242);
		}
		avatar.setVisibility(View.VISIBLE);
		// The VIP mark shows for every non-empty plan other than "免费版": blue for "企业版" and the
		// main color for the rest. Otherwise it is hidden but keeps its space.
		if(!StringUtil.isNullOrEmpty(user.plan) && !user.plan.equals("免费版")){
			vip.setVisibility(View.VISIBLE);
			if(user.plan.equals("企业版")){
				vip.setBackgroundResource(R.color.blue_color);
			}else{
				vip.setBackgroundResource(R.color.main_color);
			}
		}else{
			vip.setVisibility(View.INVISIBLE);
		}
	}
}
