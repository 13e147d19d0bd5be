/*
 * Listens through the microphone in rolling segments of about three seconds and sends each
 * finished segment to a recognition server. It opens a result screen on the first match, or a
 * failure screen after about eight seconds. Three AsyncTask recorders take turns writing raw PCM
 * to their own files. On the main thread, rTiming ends the live recorder, hands its file to
 * cHandler_media to be encoded to M4A and uploaded on a new thread, and starts the next recorder.
 * Replies go to the shared reply_* fields and are shown through mHandler_01, and isover lets only
 * one exit leave the screen.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.todoroo.aacenc.AACEncoder;
import com.todoroo.aacenc.AACToM4A;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Discate_Activity extends Activity implements View.OnClickListener{
	
    private int screenWidth;
    private int screenHeight;

	 /**
	  * Shared by all three recorders and by the encoder. At 44100 Hz, mono and 16 bits, one second
	  * of audio is 44100 × 2 = 88,200 bytes of PCM.
	  */
	 private static int sampleRateInHz = 44100;
	 private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;//单声道
	 private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	 private GestureDetector mDetector;
	 
	 	
	 	// 声音录音
	 	private int type = 0;
	 	
	    private TextView search_text_03;//当前提示
	    
	    
		private RelativeLayout discate_ll_02;//外层转圈
	    private RelativeLayout discate_ll_03;//外层转圈
	    
	    private RelativeLayout discate_change_radio_ll;//改成视频广告
	    
	    private Animation anim_scale_01;
	    private Animation anim_scale_02;
	    private Animation anim_roate_01;
	    private Animation anim_roate_02;
	    private Animation anim_roate_in_01;
	    private Animation anim_roate_in_02;
	    
	    

	    private ImageView discate_in_01;
	    private ImageView discate_in_02;
	    private ImageView discate_in_03;
	    private ImageView discate_in_04;
	    private ImageView discate_in_05;
	

	    private int audioSource = MediaRecorder.AudioSource.MIC;
	    
	    /**
	     * The recorder slots are rotated by the type field in rTiming: 0 runs RecordTask on
	     * A_record_01, 1 runs RecordTask_01 on A_record_02, and 2 runs RecordTask_02 on
	     * A_record_03.
	     */
	    private AudioRecord A_record_01;
	    private AudioRecord A_record_02;
	    private AudioRecord A_record_03;
	    private RecordTask A_task_01;
	    private RecordTask_01 A_task_02;
	    private RecordTask_02 A_task_03;
	    

	    
	    private static DataOutputStream dos_01;
	    private static DataOutputStream dos_02;
	    private static DataOutputStream dos_03;

	    /**
	     * Each recorder loop runs while its own flag is true. The task sets the flag when it
	     * starts, and rTiming or stop_all_media clears it to end the loop.
	     */
	    private Boolean isRecording_01 = true;
	    private Boolean isRecording_02 = false;
	    private Boolean isRecording_03 = false;
	    
	    /**
	     * The slots pair one PCM file with one output base path: tempFile (tempFile_01.pcm) goes
	     * with str_01, tempFile_01 (tempFile_02.pcm) with str_02, and tempFile_02
	     * (tempFile_03.pcm) with str_03.
	     */
	    private File tempFile;
	    private File tempFile_01;
	    private File tempFile_02;
	      
	    // AAC encoder 01
	    private AACEncoder encoder_01 = null;
	    private AACToM4A encoder_m4a_01 = null;
	    /**
	     * Base paths without an extension. encodeAudio_01 appends .aac for the encoder output and
	     * .m4a for the converted file that is uploaded.
	     */
	    private String str_01 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/录音/tempFile_01";
	    private String str_02 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/录音/tempFile_02";
	    private String str_03 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/录音/tempFile_03";
	    private File type_file;
	    private String str_main = null;
	    
	    /**
	     * Counts segments handed to encoding; it is reset to 0 by the again button.
	     */
	    private int audio_count = 0;
	    
	    /**
	     * Checked on each encode thread before any work is done. While it is false, finished
	     * segments are neither encoded nor uploaded.
	     */
	    private boolean tag = true;
	    private mHandler_01 mHandler_01 = new mHandler_01();
	    /**
	     * Written by the upload thread after each reply and read by UIThread_01 to build the
	     * status text.
	     */
	    private int reply_status;
	    private int reply_result;
	    private int reply_adid;
	    /**
	     * Appended to the status text and raised by one for each reply shown, so repeated replies
	     * can be told apart on screen.
	     */
	    private int text_count = 1;
	    private UIThread_01 thread_01;
	    private mHandler_02 mHandler_02 = new mHandler_02();
	    private UIThread_02 thread_02;
	    
	    //提示
	    private TextView tip;
	    private int count_tip=0;
	    
	    //点
	    private ImageView discate_point_01;
	    private ImageView discate_point_02;
	    
	    
	    private ImageView discate_close;
	    private ImageView discate_again;
	    
	    private File SDPathDir;
	    private String SDPath;
	    private boolean isSDCardExit;
	    
	    private SoundPool sp;
		private int music;
		
		/**
		 * One-shot guard: set in onCreate and cleared by whichever of success (in upload), timeout
		 * (in rTiming_over) or leaving the screen comes first, so at most one follow-up screen is
		 * started, and no recorder records after it.
		 */
		private Boolean isover = false;
	    
		/**
		 * Counted in 100 ms ticks. From 30, rTiming reaches 0 after 30 runs, so each segment lasts
		 * about three seconds.
		 */
		int timing = 30;
		Handler hTiming = new Handler();
		/**
		 * Reposts itself every 100 ms. At zero it removes the pending post, ends the live segment,
		 * starts the next recorder, resets the count to 30 and posts again at once. The cycle
		 * repeats until stop_all_media removes it.
		 */
		Runnable rTiming = new Runnable(){
		@Override
		public void run() {
		// 每100毫秒调用一次runnable中的run()方法
		timing--;
		hTiming.postDelayed(rTiming, 100);
		if(timing<=0){
			hTiming.removeCallbacks(rTiming);
			
        	// Worked example: while type is 0, RecordTask fills tempFile. At the tick, tempFile
        	// and str_01 go to encoding, RecordTask_01 starts on tempFile_01, and type becomes 1.
        	// A slot's file is only recreated two segments later, about six seconds on.
        	if(type==0){//01
        		isRecording_01 = false;
        		type_file = tempFile;
        		str_main = str_01;
        		
        		// The message is sent before type moves on, so the encode thread is handed the
        		// segment that just ended in type_file and str_main.
        		cHandler_media.sendEmptyMessage(1);
        		audio_count++;
        		
        		// The next recorder starts at once, so sound keeps being captured while the
        		// previous segment is encoded and uploaded.
        		A_task_02 = new RecordTask_01();
        		A_task_02.execute();
        		
        		timing = 30;
        		hTiming.post(rTiming);
        		
        		type = 1;
        		
        	}else{
        		if(type==1){//02
        			isRecording_02 = false;
        			
        			type_file = tempFile_01;
            		str_main = str_02;
            		cHandler_media.sendEmptyMessage(1);
            		audio_count++;
            		
            		A_task_03 = new RecordTask_02();
            		A_task_03.execute();
            		
            		timing = 30;
            		hTiming.post(rTiming);
            		
            		type = 2;
            		
        		}else if(type==2){//03
        			isRecording_03 = false;
        			
        			type_file = tempFile_02;
            		str_main = str_03;
            		cHandler_media.sendEmptyMessage(1);
            		audio_count++;
            		
            		A_task_01 = new RecordTask();
            		A_task_01.execute();
            		
            		timing = 30;
            		hTiming.post(rTiming);
            		
            		type = 0;
        		}
        	}
			}
		}
		};
		
		
        /**
         * handleMessage runs on the main thread, since the Handler is made there. The slow encode
         * and socket work is done on a new Thread instead, and each message starts its own thread.
         */
        Handler cHandler_media = new Handler() {
           public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cThread_media = new Thread(){
                    public void run() {
                      super.run();
                      try{
                    	  if(tag){
                    		  upload(encodeAudio_01(type_file,str_main));	
                    	  }
                      }catch(Exception e){
                      	System.out.println(e+"cHandler_media");
                      }
                    }
                };
                cThread_media.start();
            }
        };
        
        
        /**
         * Holds only the most recently started encode and upload thread; earlier ones keep running
         * on their own.
         */
        public Thread cThread_media;
        
        //后续流程部分
        int timing_scale = 20;
		Handler hTiming_scale = new Handler();
		/**
		 * Runs once. After 20 ticks (about two seconds) it shows the two dots and replaces the
		 * scale animations started in init with the rotations.
		 */
		Runnable rTiming_scale = new Runnable(){
		@Override
		public void run() {
		// 每100毫秒调用一次runnable中的run()方法
			timing_scale--;
			hTiming_scale.postDelayed(rTiming_scale, 100);
			if(timing_scale<=0){
				hTiming_scale.removeCallbacks(rTiming_scale);
				
				//显示小点并开始旋转
				
				discate_point_01.setVisibility(View.VISIBLE);
				discate_point_02.setVisibility(View.VISIBLE);
				// Linear interpolators give a constant turning speed, with no easing at the start
				// or end of each turn.
				LinearInterpolator lin = new LinearInterpolator();
				anim_roate_02.setInterpolator(lin);
				LinearInterpolator lin_01 = new LinearInterpolator();
				anim_roate_01.setInterpolator(lin_01);
				LinearInterpolator lin_02 = new LinearInterpolator();
				anim_roate_in_01.setInterpolator(lin_02);
				LinearInterpolator lin_03 = new LinearInterpolator();
				anim_roate_in_02.setInterpolator(lin_03);
				
				discate_ll_02.startAnimation(anim_roate_02);
				discate_ll_03.startAnimation(anim_roate_01);
				discate_in_01.startAnimation(anim_roate_in_01);
				discate_in_03.startAnimation(anim_roate_in_02);
					
			}
		}
		};
		/**
		 * Counted in 100 ms ticks, so the scan gives up after about eight seconds unless a match
		 * or an exit removes rTiming_over first.
		 */
		int timing_over = 80;
		Handler hTiming_over = new Handler();
		Runnable rTiming_over = new Runnable(){
		@Override
		public void run() {
			timing_over--;
			hTiming_over.postDelayed(rTiming_over, 100);
			if(timing_over<=0){
				hTiming_over.removeCallbacks(rTiming_over);
				timing_over = 80;
				// Stops uploads from segments still in flight, and the recording.
				tag = false;
				stop_all_media();
				Intent intent = new Intent();
				intent.setClass(Discate_Activity.this, Discate_Failed_Activity.class);
				intent.putExtra("source", "2");
				// Success in upload, the fling, back and the buttons all clear isover. If one of
				// them already ran, nothing is opened here.
				if(isover){
					isover = false;
					startActivity(intent);
	    			finish();
	    			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);	
				}
			}	
		}
		};
		
        /**
         * Counted in 100 ms ticks: a new tip every two seconds.
         */
        int timing_tip = 20;
		Handler hTiming_tip = new Handler();
		/**
		 * Unlike rTiming_scale, this one posts itself again after each change, so the tips keep
		 * cycling as long as the activity runs.
		 */
		Runnable rTiming_tip = new Runnable(){
		@Override
		public void run() {
		// 每100毫秒调用一次runnable中的run()方法
			timing_tip--;
			hTiming_tip.postDelayed(rTiming_tip, 100);
			if(timing_tip<=0){
				hTiming_tip.removeCallbacks(rTiming_tip);
				timing_tip = 20;

				// Cycles 0, 1, 2, 0, so StaticHttpurl.tip_radio needs at least three entries.
				count_tip++;
				if(count_tip>2){
					count_tip = 0;
				}
				
				tip.setText(StaticHttpurl.tip_radio[count_tip]);
				
				hTiming_tip.post(rTiming_tip);	
			}
		}
		};
		
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        SetupActivity.set_FullScreen(this);
	        setContentView(R.layout.ceshi_layout);
	        
	        WindowManager wm = this.getWindowManager();

	        screenWidth = wm.getDefaultDisplay().getWidth();
	        screenHeight = wm.getDefaultDisplay().getHeight();
	        
	        // Must be set before init. Each recorder task copies isover into its own recording
	        // flag, so with false the first recorder would record nothing.
	        isover = true;
	        
	        // An upward fling, where the finger ends more than 60 pixels above where it started,
	        // leaves the screen the same way the close button does.
	        mDetector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
			public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
				if(e1.getRawY()-e2.getRawY()>60) {    
					hTiming_over.removeCallbacks(rTiming_over);
					isover = false;
					stop_all_media();
					finish();
					overridePendingTransition(R.anim.in_from_bottom,R.anim.out_to_up);
				}
		  		return super.onFling(e1, e2, velocityX, velocityY);
			}});
	        
	  	    // The recorder files are created under SDPathDir, so the folder is set up before init
	  	    // starts the first recording.
	  	    isSDCardExit=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//存储卡是否存在
	        if(isSDCardExit){
			  SDPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/录音/";
			  SDPathDir=new File(SDPath);
			  if(!SDPathDir.exists()){
			    SDPathDir.mkdir();
			  }
			}
	        init(); 
	    }
	    @Override 
	    public void onResume() {
	        super.onResume();
	    }
	    @Override 
	    public void onPause() {
	        super.onPause();
	    }
	    
	    
	    public void init(){
	    	// One try covers all setup. An exception part way skips everything after it, including
	    	// init_media, and is only printed.
	    	try{
	    		//encoder
	    		encoder_01 = new AACEncoder();
	    		encoder_m4a_01 = new AACToM4A();
	    		
	    		// The success sound is loaded here, and upload plays it through music when a match
	    		// arrives.
	    		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	        	music = sp.load(this, R.raw.m_success, 1); 
	    		
	    		tip = (TextView) findViewById(R.id.tip);
	    		
	    		tip.setText(StaticHttpurl.tip_radio[count_tip]);
	    		hTiming_tip.post(rTiming_tip);
	    		
	    		anim_scale_01 = AnimationUtils.loadAnimation(Discate_Activity.this, R.anim.scale);
	            anim_scale_02 = AnimationUtils.loadAnimation(Discate_Activity.this, R.anim.scale);
	            
	            anim_roate_01 = AnimationUtils.loadAnimation(Discate_Activity.this, R.anim.main_circle_01);
	            anim_roate_02 = AnimationUtils.loadAnimation(Discate_Activity.this, R.anim.main_circle_02);
	            
	            anim_roate_in_01 = AnimationUtils.loadAnimation(Discate_Activity.this, R.anim.main_circle_02);
	            anim_roate_in_02 = AnimationUtils.loadAnimation(Discate_Activity.this, R.anim.main_circle_01);
	            
	            search_text_03 = (TextView) findViewById(R.id.search_text_03);
	            
	            discate_ll_02 = (RelativeLayout) findViewById(R.id.discate_ll_02);
	            
	    		// The rings scale first; rTiming_scale switches them to rotation about two seconds
	    		// later.
	    		LinearInterpolator lin = new LinearInterpolator();
	    		anim_scale_01.setInterpolator(lin);
	    		discate_ll_02.startAnimation(anim_scale_01);
	    		
	    		discate_ll_03 = (RelativeLayout) findViewById(R.id.discate_ll_03);
	            
	    		LinearInterpolator lin_01 = new LinearInterpolator();
	    		anim_scale_02.setInterpolator(lin_01);
	    		discate_ll_03.startAnimation(anim_scale_02);
	    		

	    		discate_in_01 = (ImageView) findViewById(R.id.discate_in_01);

	    		discate_in_03 = (ImageView) findViewById(R.id.discate_in_03);
	    		
	    		discate_point_01 = (ImageView) findViewById(R.id.discate_point_01);
	    		discate_point_02 = (ImageView) findViewById(R.id.discate_point_02);
	    		
	    		hTiming_scale.post(rTiming_scale);
	    		
	    		discate_close = (ImageView) findViewById(R.id.discate_close);
	    		discate_close.setOnClickListener(this);
	    		
	    		discate_again = (ImageView) findViewById(R.id.discate_again);
	    		discate_again.setOnClickListener(this);
	    		
	    		discate_change_radio_ll = (RelativeLayout) findViewById(R.id.discate_change_radio_ll);
	    		discate_change_radio_ll.setOnClickListener(this);
	    		
	    		discate_in_02 = (ImageView) findViewById(R.id.discate_in_02);
	    		discate_in_04 = (ImageView) findViewById(R.id.discate_in_04);
	    		discate_in_05 = (ImageView) findViewById(R.id.discate_in_05);
	    		
	    		
	    		
	    		init_media();
	    		

	          	}catch(Exception e){
	    		System.out.println(e);
	          	}
	    }
	    
	   /**
	    * Starts slot 0 to match type's initial value of 0, then the segment timer and the timeout
	    * timer together.
	    */
	   private void init_media(){
		   A_task_01 = new RecordTask();
		   A_task_01.execute();
		   hTiming.post(rTiming);
		   hTiming_over.post(rTiming_over);
	   }

	   
	   /**
	    * Protocol: a 4-byte big-endian length, then the file bytes, then three big-endian ints
	    * read back (status, result, ad_id). A status above 0 counts as a match. All exceptions are
	    * caught and printed here. Each upload has its own connection, as segments may overlap.
	    */
	   private boolean upload(File file) {
		   try {
			   Socket socket_media = new Socket(StaticHttpurl.audio_ip,12345);
		   	   FileInputStream reader = new FileInputStream(file);
		       DataOutputStream out = new DataOutputStream(socket_media.getOutputStream());
		       // The length is sent as four big-endian bytes by int2Bytes; for example, 70000 goes
		       // out as 0x00 0x01 0x11 0x70.
		       int len = (int)file.length();
		       byte[] leng = int2Bytes(len);
		       out.write(leng);
		       // The file is copied in 20 KiB chunks; the last read may be shorter, so only the
		       // returned count is written.
		       int bufferSize = 20 * 1024;
		       byte[] buf = new byte[bufferSize]; 
		       int read = 0; 
		       while ((read = reader.read(buf, 0, buf.length)) != -1) { 
		           out.write(buf, 0, read); 
		       }
		       out.flush();

		       DataInputStream in = new DataInputStream(socket_media.getInputStream());
		       // readInt reads four big-endian bytes and waits until the server sends the reply.
		       final int status = in.readInt();
		       int result = in.readInt();
		       final int ad_id = in.readInt();
		       
		       reply_status = status;
	 		   reply_result = result;
	 		   reply_adid = ad_id;
	 		   
	 		  // The text update goes through mHandler_01 because views may only be changed on the
	 		  // main thread.
	 		  thread_01 = new UIThread_01();
			  thread_01.start();
	 		   
			  if(status>0){
				// Taken on the main thread, as the timeout is, so only one of them clears isover.
				hTiming_over.post(new Runnable(){ public void run(){
				if(isover){
					isover = false;
					
					hTiming_over.removeCallbacks(rTiming_over);
					
					sp.play(music, 1, 1, 0, 0, 1);
					
					stop_all_media();
					System.out.println("成功");
					Intent intent = new Intent();
					intent.setClass(Discate_Activity.this, Propelling_Activity.class);
					intent.putExtra("adid", String.valueOf(ad_id));
	    			intent.putExtra("channelid", String.valueOf(status));
	    			intent.putExtra("date", "");
	    			intent.putExtra("source", "2");
	    			startActivity(intent);
	    			finish();
	    			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);	
				}
				}});
			  }
		     
		   } catch (Exception e) {e.printStackTrace(); }
		   // The result is false on every path, and cHandler_media does not use it.
		   return false;
	   }
    
	   /**
	    * Reads the whole PCM file into memory, encodes it to str.aac, then converts that to
	    * str.m4a. Errors are printed, not thrown, and the .m4a path is returned either way.
	    */
	   private File encodeAudio_01(File tempfile,String str) {
	       try {
	           Log.e("encode","encode_start");
	           DataInputStream mDataInputStream = new DataInputStream(new FileInputStream(tempfile));
	           // The buffer holds the whole segment: about three seconds is roughly 3 × 88,200 =
	           // 264,600 bytes.
	           byte[] b = new byte[(int) tempfile.length()];
	           mDataInputStream.read(b);
	           encoder_01.init(22050 * 4, 1, sampleRateInHz , 16 ,
	                   str + ".aac");

	           encoder_01.encode(b);

	           encoder_01.uninit();
	           mDataInputStream.close();
	           
	           		try {
	        	   			// A conversion failure is logged here and does not stop the method.
	        	   			encoder_m4a_01.convert(this, str + ".aac", str + ".m4a");
	        	   		} catch (IOException e) {
	        	   			Log.e("ERROR", "error converting", e);
	        	   		} 
	           Log.e("encode","encode_over");
		   } catch (FileNotFoundException e) {
		           	System.out.println(e+"encodeAudio_01");
		   } catch (IOException e) {
		        	System.out.println(e+"encodeAudio_01_io");
		   }
	       return new File(str + ".m4a");
			}
    
    
	    /**
	     * Deletes and recreates the file so that each segment starts from an empty file.
	     * initRecorder_01 and initRecorder_02 do the same for the other two slots.
	     */
	    private void initRecorder() {
	        tempFile = new File(SDPathDir,"tempFile_01.pcm");
	        if(tempFile.exists()){
	        	tempFile.delete();
	        	try {
	        		tempFile.createNewFile();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }else{
	        	try {
	        		tempFile.createNewFile();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }
	    }
	    
	    private void initRecorder_01() {
	        tempFile_01 = new File(SDPathDir,"tempFile_02.pcm");
	        if(tempFile_01.exists()){
	        	tempFile_01.delete();
	        	try {
	        		tempFile_01.createNewFile();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }else{
	        	try {
	        		tempFile_01.createNewFile();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }
	    }
	    
	    private void initRecorder_02() {
	        tempFile_02 = new File(SDPathDir,"tempFile_03.pcm");
	        if(tempFile_02.exists()){
	        	tempFile_02.delete();
	        	try {
	        		tempFile_02.createNewFile();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }else{
	        	try {
	        		tempFile_02.createNewFile();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }
	    }

	    

	    /**
	     * Slot 0 recorder: records from the microphone into tempFile until isRecording_01 is
	     * cleared, then stops, releases the recorder and closes the file.
	     */
	    class RecordTask extends AsyncTask<Void, Integer, Void> {
	        @Override
	        protected void onPreExecute() {

	        }

	        @Override
	        protected Void doInBackground(Void... params) {
	            // The flag is raised on the worker thread, just before recording starts, unless a
	            // match or the timeout has already ended the scan; rTiming clears it to end the
	            // segment.
	            isRecording_01 = isover;
	            try{
			            initRecorder();
	                	
	                	dos_01 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
	                	
	                	// The recorder gets the smallest buffer the device allows for this format.
	                	int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
	                	
	                	A_record_01 = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
	                	
	                	// Reads take a quarter of that buffer at a time, so the flag is checked
	                	// often and a segment ends soon after rTiming clears it.
	                	byte[] b = new byte[bufferSize / 4];
	                	Log.i("01","01_start");
	                	A_record_01.startRecording();
	            
			            // Only the number of bytes that read returned is written, so a short read
			            // adds no stale bytes.
			            while(isRecording_01){
			            	dos_01.write(b, 0, A_record_01.read(b, 0, b.length));
			            }
			            Log.i("01","01_over");
			            A_record_01.stop(); 
			            A_record_01.release();
			            dos_01.close();
	                        

	            	}catch(Exception e){
	                        System.out.println(e+"RecordTask");
	            	}
	                return null;
	        }

	        @Override
	        protected void onProgressUpdate(Integer... progress) {

	        }

	        @Override
	        protected void onPostExecute(Void result) {

	        }
	    }
	    
	    /**
	     * Slot 1 recorder: the same steps as RecordTask, but on A_record_02, dos_02 and
	     * tempFile_01, controlled by isRecording_02.
	     */
	    class RecordTask_01 extends AsyncTask<Void, Integer, Void> {
	        @Override
	        protected void onPreExecute() {

	        }

	        @Override
	        protected Void doInBackground(Void... params) {
	            // Copied from isover on the worker thread, as in RecordTask, so a segment started
	            // after the scan ended records nothing.
	            isRecording_02 = isover;
	            try{
			            initRecorder_01();
	                	dos_02 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile_01)));
	                	
	                	int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
	                	
	                	A_record_02 = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
	                	
	                	byte[] b = new byte[bufferSize / 4];
	                	
	                	Log.i("02","02_start");
	                	A_record_02.startRecording();
	            
			            while(isRecording_02){
			            	dos_02.write(b, 0, A_record_02.read(b, 0, b.length));
			            }
			            Log.i("02","02_over");
			            A_record_02.stop(); 
			            A_record_02.release();
			            dos_02.close();
	                        
		            }catch(Exception e){
		                    System.out.println(e+"RecordTask_01");
		            }
	                return null;
	        }

	        @Override
	        protected void onProgressUpdate(Integer... progress) {

	        }

	        @Override
	        protected void onPostExecute(Void result) {
	        	
	        }
	    }
	    
	    /**
	     * Slot 2 recorder: the same steps as RecordTask, but on A_record_03, dos_03 and
	     * tempFile_02, controlled by isRecording_03.
	     */
	    class RecordTask_02 extends AsyncTask<Void, Integer, Void> {
	        @Override
	        protected void onPreExecute() {

	        }

	        @Override
	        protected Void doInBackground(Void... params) {
	            isRecording_03 = isover;
	            try{
			            initRecorder_02();
	                	
	                	dos_03 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile_02)));
	                	
	                	int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
	                	
	                	A_record_03 = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
	                	
	                	byte[] b = new byte[bufferSize / 4];
	                	
	                	A_record_03.startRecording();
	            
			            while(isRecording_03){
			            	dos_03.write(b, 0, A_record_03.read(b, 0, b.length));
			            }
			            A_record_03.stop(); 
			            A_record_03.release();
			            dos_03.close();             

	                }catch(Exception e){
	                        System.out.println(e+"RecordTask_02");
	                }
	                return null;
	        }

	        @Override
	        protected void onProgressUpdate(Integer... progress) {
	
	        }

	        @Override
	        protected void onPostExecute(Void result) {

	        }
	    }

	    
	   // 大端序整数转字节
	   public static byte[] int2Bytes(int num) {  
	        // Splits num into four bytes with the most significant first. For 70000 (0x00011170)
	        // the shifts are 24, 16, 8 and 0, giving 0x00, 0x01, 0x11, 0x70.
	        byte[] byteNum = new byte[4];  
	        for (int ix = 0; ix < 4; ++ix) {  
	            int offset = 32 - (ix + 1) * 8;  
	            byteNum[ix] = (byte) ((num >> offset) & 0xff);  
	        }  
	        return byteNum;  
	    } 
	      
	    
	    /**
	     * Reads the shared reply_* fields on its own thread and passes them as one string to
	     * mHandler_01, which runs on the main thread.
	     */
	    private class UIThread_01 extends Thread { 
        public void run() { 
   		 Message msg = new Message();   
            Bundle bundle = new Bundle(); 
            // Produces text such as "5&&1&&42count3": status, result and ad id, then the running
            // count.
            bundle.putString("color", reply_status + "&&" + reply_result + "&&" + reply_adid + "count" + text_count);
            msg.setData(bundle); 
            mHandler_01.sendMessage(msg); 
        } 
   	} 

	    /**
	     * Created on the main thread with the activity, so it can set the status text. It raises
	     * text_count after each reply shown.
	     */
	    private class mHandler_01 extends Handler { 
	        public void handleMessage(Message msg) { 
	       super.handleMessage(msg); 
	       String color =msg.getData().getString("color"); 
	       search_text_03.setText(color);
	       text_count ++;
	      } 
	     } 
	    
	    /**
	     * Builds the same reply string as UIThread_01 but sends it to mHandler_02.
	     */
	    private class UIThread_02 extends Thread { 
	        public void run() { 
	   		 Message msg = new Message();   
	            Bundle bundle = new Bundle(); 
	            bundle.putString("color", reply_status + "&&" + reply_result + "&&" + reply_adid + "count" + text_count);
	            msg.setData(bundle); 
	            mHandler_02.sendMessage(msg); 
	        } 
	   	} 

		    /**
		     * Ignores the string and hides the close button in favour of the again button.
		     */
		    private class mHandler_02 extends Handler { 
		        public void handleMessage(Message msg) { 
		       super.handleMessage(msg); 
		       msg.getData().getString("color");
		       discate_close.setVisibility(View.GONE);
		       discate_again.setVisibility(View.VISIBLE);
		      } 
		     } 
		  
	    
	    /**
	     * Ends all recorder loops and the segment timer.
	     */
	    private void stop_all_media(){
	    	// Only the segment timer is removed here. Exits that leave the screen remove
	    	// rTiming_over themselves.
	    	hTiming.removeCallbacks(rTiming);
	    	isRecording_01 = false;
	    	isRecording_02 = false;
	    	isRecording_03 = false;
	    }
	    
	    /**
	     * Touches are passed to mDetector so the upward fling can be seen.
	     */
	    public boolean onTouchEvent(MotionEvent event) {
		   mDetector.onTouchEvent(event);
		   return super.onTouchEvent(event);
		}
	    
	    public void onBackPressed() {
	    	// isClickAccepted debounces repeated presses. The timeout is removed so it cannot open the
	    	// failure screen after this one closes.
	    	if(Util_Avoid.isClickAccepted()){
	    		hTiming_over.removeCallbacks(rTiming_over);
	    		isover = false;
	    		stop_all_media();
	    		finish();
	    		overridePendingTransition(R.anim.in_from_bottom,R.anim.out_to_up);	
	    	}
	    		
	    }
	    
	    
	    /**
	     * Util_Avoid.isClickAccepted debounces taps, as it does for the back key.
	     */
	    public void onClick(View v) {
	    	if(Util_Avoid.isClickAccepted()){
	    		if(v==discate_close){//关闭
	    			hTiming_over.removeCallbacks(rTiming_over);
	    			isover = false;
	    			stop_all_media();
	    			finish();
	    			overridePendingTransition(R.anim.in_from_bottom,R.anim.out_to_up);	
	    		}
	    		// Re-enables uploads and resets the segment count. Only the flags and buttons
	    		// change; no timer or recorder is started here.
	    		if(v==discate_again){//再来次
	    			tag = true;
	    			audio_count = 0;
	    			discate_close.setVisibility(View.VISIBLE);
	    			discate_again.setVisibility(View.GONE);
	    		}
	    		// Leaves for the video screen. The timeout and the recorders are stopped first, so
	    		// neither the failure screen nor a late match can start after this.
	    		if(v==discate_change_radio_ll){//改成视频界面
	    			hTiming_over.removeCallbacks(rTiming_over);
	    			isover = false;
	    			stop_all_media();
	    			
	    			Intent intent = new Intent(this,Video_Discate_Activity.class);
	    			startActivity(intent);
	    			finish();
	    			overridePendingTransition(R.anim.in_from_left , R.anim.out_to_right);		
	    		}
	    	}
	    }
	    	
}
