/*
 * Lets the user add a caption to an existing image post: the user types text into a bubble, drags
 * it over the background image and sends it with its position, much like the screen for new local
 * posts. onCreate reads the post id, the image address and a list position, then places the bubble
 * at random; the text watcher mirrors edits into it. onTouch drags and clamps the bubble and sets
 * bearing at the side edges, and commits the final spot as margins on release. onClick converts
 * the spot to image-relative fractions and starts PrometActivity with request 101; a "true" result
 * is handed back to the caller with code 102 together with the list position.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selrivel.tvhunter.Service.ImageLoader_blasts;
import com.selrivel.tvhunter.view.BTextview;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONObject;

public class Blasts_hot_detail_Activity extends Activity implements
        View.OnTouchListener, View.OnClickListener {
    private ImageView blasts_local_bg;
    private RelativeLayout blasts_local_ll_02;
    private Button blasts_local_btn;
    private EditText blasts_local_edt;
    private ScrollView blasts_local_scroll;
    private int mPreviousx = 0;
    private int mPreviousy = 0;
    private int ll_x_l = 0;
    private int ll_y_t = 0;
    private int ll_x_r = 0;
    private int ll_y_b = 0;
    /**
     * Draggable caption bubble; its bounds during a drag come from the move_* fields and persist
     * through its margins.
     */
    private BTextview blasts_local_btv;
    /**
     * Frame computed on ACTION_MOVE and applied with v.layout; ACTION_UP keeps only the left and
     * top, as margins.
     */
    private int move_x_l = 0;
    private int move_y_t = 0;
    private int move_x_r = 0;
    private int move_y_b = 0;
    private ImageLoader_blasts mImageLoader;
    private ImageView back;
    private String tid;
    /**
     * Switches to "left" at the right edge and to "right" at the left edge; posted as-is.
     */
    private String bearing = "right";
    private ImageView blast_edt_close;
    private String img;
    /**
     * List index from the caller, returned unchanged in the result so the caller can match the
     * reply to its row.
     */
    private int position;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blasts_detail_local_layout);
        mImageLoader = new ImageLoader_blasts(this);
        // getExtras() is null when the intent carries no extras, so this screen must be started
        // with "tid", "back" and "position".
        tid=getIntent().getExtras().getString("tid");
        img=getIntent().getExtras().getString("back");
        position=getIntent().getExtras().getInt("position");
        blast_edt_close = (ImageView)findViewById(R.id.blast_edt_close);
        blast_edt_close.setOnClickListener(this);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);

        blasts_local_bg = (ImageView) findViewById(R.id.blasts_local_bg);
        blasts_local_ll_02 = (RelativeLayout) findViewById(R.id.blasts_local_ll_02);
        blasts_local_scroll = (ScrollView) findViewById(R.id.blasts_local_scroll);
        blasts_local_edt = (EditText) findViewById(R.id.blasts_local_edt);
        blasts_local_btn = (Button) findViewById(R.id.blasts_local_btn);
        blasts_local_btn.setOnClickListener(this);
        blasts_local_btv = (BTextview) findViewById(R.id.blasts_local_btv);
        // The bubble starts with a single space in both texts, not empty.
        blasts_local_btv.setTextViewText_left(" ");
        blasts_local_btv.setTextViewText_right(" ");
        blasts_local_btv.setOnTouchListener(this);
        // Copies every edit into both the left and right text of the bubble, keeping them equal
        // whichever one a drag later uses.
        blasts_local_edt.addTextChangedListener(new TextWatcher() {
            private int cou = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                blasts_local_btv.setTextViewText_left(s.toString());
                blasts_local_btv.setTextViewText_right(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            int selectionEnd = 0;

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Loads the image named by the "back" extra into the background view.
        mImageLoader.DisplayImage(img, blasts_local_bg, false);
        // The user's icon is added only once it has been set elsewhere in the app.
        if (StaticHttpurl.personal_icon != null) {
            blasts_local_btv.setImagebitmap(StaticHttpurl.personal_icon);
        }
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                blasts_local_btv.getLayoutParams());
        // Random start: a left margin in [0, Width) and a top margin in [0, Width/2); with a Width
        // of 720 these span 0..719 and 0..359.
        lp.setMargins((int) (Math.random() * StaticHttpurl.Width),
                (int) (Math.random() * StaticHttpurl.Width / 2), 0, 0);
        blasts_local_btv.setLayoutParams(lp);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, closes the soft keyboard if the press falls outside the focused EditText,
        // then dispatches it normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Non-press events go down the window's view tree, with onTouchEvent as the fallback when
        // nothing consumes them.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * True only when the focus is an EditText and the touch lies outside a box running from the
     * field's window position across to StaticHttpurl.Width, so a touch to the right of the field
     * on the same row still keeps the keyboard. The bounds are strict, so a touch exactly on an
     * edge hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = StaticHttpurl.Width;
            if (((event.getX() > left) && (event.getX() < right))
                    && ((event.getY() > top) && (event.getY() < bottom))) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略。
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int iAction = event.getAction();
        int iCurrentx = (int) event.getX();
        int iCurrenty = (int) event.getY();

        switch (iAction) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the ScrollView from taking over the gesture, so the drag reaches this
                // listener unbroken.
                blasts_local_scroll.requestDisallowInterceptTouchEvent(true);
                mPreviousx = iCurrentx;
                mPreviousy = iCurrenty;

                ll_x_l = blasts_local_ll_02.getLeft() - blasts_local_ll_02.getLeft();
                // ll_x_l and ll_y_t are always 0, ll_x_r and ll_y_b the container's width and
                // height, so the limits are in the container's own coordinates, as the bubble's are.
                ll_y_t = blasts_local_ll_02.getTop() - blasts_local_ll_02.getTop();
                ll_x_r = blasts_local_ll_02.getRight() - blasts_local_ll_02.getLeft();
                ll_y_b = blasts_local_ll_02.getBottom() - blasts_local_ll_02.getTop();

                // Seeds the frame with the current bounds, so a zero-delta move re-lays the bubble
                // in place.
                move_y_t = v.getTop();
                move_y_b = v.getBottom();
                move_x_l = v.getLeft();
                move_x_r = v.getRight();

                System.out.println("111");

                break;
            case MotionEvent.ACTION_MOVE:

                blasts_local_scroll.requestDisallowInterceptTouchEvent(true);

                // The event coordinates are relative to the bubble, which has already moved by the
                // previous delta, so each value here is only the newest step.
                int iDeltx = iCurrentx - mPreviousx;
                int iDelty = iCurrenty - mPreviousy;
                int iLeft = v.getLeft();
                int iTop = v.getTop();

                if (iDeltx == 0 && iDelty == 0) {
                } else {
                    // Downward example: a container 600 high, a bubble 80 high at top 500 and a
                    // delta of 30 give 500+30+80 = 610 ≥ 600, so the bubble is pinned with its top
                    // at 520 and its bottom at 600. Upward: a top of 10 with a delta of −25 goes
                    // below 0, so the top is pinned at 0.
                    if(iDelty >= 0){
                        if(v.getTop()+iDelty+v.getHeight()<ll_y_b){
                            move_y_t = iTop + iDelty;
                            move_y_b = iTop + iDelty + v.getHeight();
                        }else if(v.getTop()+iDelty+v.getHeight()>=ll_y_b){
                            move_y_t = ll_y_b - v.getHeight();
                            move_y_b = ll_y_b;
                        }
                    }else if(iDelty < 0){
                        if(v.getTop()+iDelty<ll_y_t){
                            move_y_t = ll_y_t;
                            move_y_b = ll_y_t + v.getHeight();
                        }else if(v.getTop()+iDelty>=ll_y_t){
                            move_y_t = iTop + iDelty;
                            move_y_b = iTop + iDelty + v.getHeight();
                        }
                    }

                    // When the right side reaches ll_x_r, the nested test repeats the outer one
                    // and always pins the bubble flush right at ll_x_r − width, after calling
                    // setText_right and setting bearing to "left".
                    if (iDeltx > 0) {
                        if (v.getRight() + iDeltx < ll_x_r) {
                            move_x_l = iLeft + iDeltx;
                            move_x_r = iLeft + iDeltx + v.getWidth();

                        } else if (v.getRight() + iDeltx >= ll_x_r) {
                            blasts_local_btv.setText_right();
                            bearing = "left";

                            if (v.getRight() + iDeltx < ll_x_r) {
                                move_x_l = iLeft + iDeltx;
                                move_x_r = iLeft + iDeltx + v.getWidth();

                            } else if (v.getRight() + iDeltx >= ll_x_r) {
                                move_x_l = ll_x_r - v.getWidth();
                                move_x_r = ll_x_r;

                            }

                        }
                    } else if ( iDeltx <= 0) {
                        // Zero horizontal deltas come here too, so a bubble already touching the
                        // left edge calls setText_left and sets bearing to "right" even during a
                        // purely vertical drag.
                        if (v.getLeft() + iDeltx > ll_x_l) {
                            move_x_l = iLeft + iDeltx;
                            move_x_r = iLeft + iDeltx + v.getWidth();
                        } else if (v.getLeft() + iDeltx <= ll_x_l) {
                            blasts_local_btv.setText_left();
                            bearing = "right";
                            if (v.getLeft() + iDeltx > ll_x_l) {
                                move_x_l = iLeft + iDeltx;
                                move_x_r = iLeft + iDeltx + v.getWidth();
                            } else if (v.getLeft() + iDeltx <= ll_x_l) {
                                move_x_l = ll_x_l;
                                move_x_r = ll_x_l + v.getWidth();
                            }

                        }

                    }

                }

                // Moves the bubble at once without a layout request; the position survives later
                // layout passes only after ACTION_UP copies it into margins.
                v.layout(move_x_l, move_y_t, move_x_r, move_y_b);

                // Since iDeltx = iCurrentx − mPreviousx, this leaves mPrevious unchanged, keeping
                // the grab point fixed under the finger.
                mPreviousx = iCurrentx - iDeltx;
                mPreviousy = iCurrenty - iDelty;

                break;
            case MotionEvent.ACTION_UP:
                // Gives scrolling back to the ScrollView and commits the dragged top-left corner
                // as margins.
                blasts_local_scroll.requestDisallowInterceptTouchEvent(false);
                android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                        blasts_local_btv.getLayoutParams());
                lp.setMargins(move_x_l, move_y_t, 0, 0);
                blasts_local_btv.setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only scrolling is released on cancel; the margins keep their previous values.
                blasts_local_scroll.requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        // Returning true for every action, including ACTION_DOWN, keeps this listener receiving
        // the rest of the gesture.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == blasts_local_btn) {
            double y = 0;
            // A bubble that would reach past the image's bottom is reported at the bottom-aligned
            // position (bgBottom − bgTop − bubbleHeight) / bgHeight.
            if (blasts_local_btv.getBottom() > blasts_local_bg.getBottom()) {
                y = (double) (blasts_local_bg.getBottom() - blasts_local_bg.getTop() - blasts_local_btv
                        .getHeight())
                        / blasts_local_bg.getHeight();

            } else if (blasts_local_btv.getBottom() <= blasts_local_bg
                    .getBottom()) {
                // When the bubble ends at or above the image's bottom, y is its top offset over
                // the image height: a bubble top of 300 and an image top of 0 with a height of
                // 1200 give 0.25.
                y = (double) (blasts_local_btv.getTop() - blasts_local_bg
                        .getTop())
                        / blasts_local_bg.getHeight();
            }
            // 获取字体的坐标
            double x = (double) (blasts_local_btv.getLeft() - blasts_local_bg
                    .getLeft())
                    / blasts_local_bg.getWidth();
            // The request goes to PrometActivity with type 29 and the comment address; bearing,
            // the post id and the user id go with the text.
            Intent intent = new Intent(Blasts_hot_detail_Activity.this,
                    PrometActivity.class);
            intent.putExtra("pyte", 29);
            intent.putExtra("request", "post");
            intent.putExtra("url", StaticHttpurl.tucao_comment);
            // Coordinates are sent as decimal strings, such as "0.25".
            intent.putExtra("y", y + "");
            intent.putExtra("x", x + "");
            intent.putExtra("uid", StaticHttpurl.user.getUid());
            intent.putExtra("text", blasts_local_edt.getText().toString());
            intent.putExtra("bearing", bearing);
            intent.putExtra("tid", tid);
            // 101 matches the single request code handled in onActivityResult.
            startActivityForResult(intent, 101);
        }else if(v==back){
            finish();
        }else if(v==blast_edt_close){
            // Clearing the field fires the text watcher, so the bubble's texts become empty as
            // well.
            blasts_local_edt.setText("");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is parsed whatever its resultCode; a missing "json" extra or
        // "result" key throws into the catch, which keeps this screen open.
        if (data != null) {
            try {
                String json = data.getExtras().getString("json");
                System.out.println(json);
                if (requestCode == 101) {
                    JSONObject obj = new JSONObject(json);
                    // Only the string "true" counts as success; the raw reply and the list
                    // position go back to the caller under result code 102 before the screen
                    // closes.
                    if (obj.getString("result").equals("true")) {
                        Intent intent=new Intent();
                        intent.setClass(this, Blasts_Hot_Activity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("json", json);
                        setResult(102, intent);
                        finish();
                    }
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


}
