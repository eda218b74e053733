/*
 * Records microphone audio into one AMR file under the Cocos2d-x writable path and reports how
 * long it is. One shared Voice holds the MediaRecorder. recordVoice replaces any earlier recorder
 * and file, and stopRecordVoice or destory stops and releases it. getDuration walks the frame
 * headers of the finished file, and getVoicePath creates the voice folder whenever it is asked
 * for.
 */
package com.zalrilin.fytx;

import android.app.Activity;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Voice{
	private static Voice m_Voice;
	private MediaRecorder _mRecorder;
	boolean isRecording = false;
	private static Activity m_activity;
	 public static void setActivity(Activity activity)
	 { 
		 m_activity = activity;
	        Log.e("Voice","setActivity");
	        
	    }
	public static Object getVoice() {
		if(m_Voice == null)
			m_Voice = new Voice();
		Log.e("Voice","创建实现");
		return m_Voice;
	}
	
	public boolean prepare(String pathName){
		Log.e("Voice","设置文件路径");
		return true;
	}
	public float getDuration(){
		// Returns seconds as a float, and 0 if the file cannot be read, since the IOException is
		// only printed.
		String path= getVoicePath() + "recording.amr";
		File file = new File(path);
		//获取的单位是毫秒
		 long duration = 0;
		try {
			duration = getAmrDuration(file);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		 float f = (duration) / 1000f; //换算成秒
		 System.out.println("getDuration:"+f);
		 return f;
	}

	public void delAllVoiceFile() {
		  File file = new File(getVoicePath());
		  delete(file);
		}
	

	public void delete(File file) {//递归删除文件，目录仅在为空时删除
		   
		  // A directory with entries is emptied but kept, because it is tested for emptiness
		  // before its children are deleted, so delAllVoiceFile leaves the voice folder itself.
		  if (file.isFile()) {
		   file.delete();
		   return;
		  }
		   
		  if(file.isDirectory()){
		   File[] childFiles = file.listFiles();
		   if (childFiles == null || childFiles.length == 0) {
		    file.delete();
		    return;
		   }
		   
		   for (int i = 0; i < childFiles.length; i++) {
		    delete(childFiles[i]);
		   }
		  }
		}	
	
	public boolean recordVoice(){
		String path= getVoicePath() + "recording.amr";
		File file = new File(path);
		if (file != null)
			file.delete();
		// A recorder left over from an earlier call is stopped and released before a new one is
		// made.
		if (_mRecorder != null){
			stop();
			_mRecorder.release();
		}
		System.out.println("record init");
		_mRecorder = new MediaRecorder();
		 // MediaRecorder needs this order: source, then output format, then encoder and output
		 // file, then prepare and start.
		 _mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		 _mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		 _mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		 // 生成录音文件
		 _mRecorder.setOutputFile(getVoicePath() + "recording.amr");
		    
		 try {
			 _mRecorder.prepare();
			 System.out.println("record prepare");
			 _mRecorder.start(); // 开始录音
			 System.out.println("record prepare  start");
		 } catch (IllegalStateException e) {
			 // On failure the unstarted recorder stays in _mRecorder and isRecording keeps its old
			 // value.
			 e.printStackTrace();
			 return false;
		 } catch (IOException e) {
				e.printStackTrace();
				return false;
			} 		
		 isRecording = true;
		return true;
	}

	public boolean stopRecordVoice(){
		if (_mRecorder != null){
			stop();
			_mRecorder.release();
		}
		isRecording = false;
		_mRecorder = null;
		return true;
	}
	
    public void stop() {
        // Any exception from stop, such as when nothing was recorded, is ignored so callers can
        // still release the recorder.
        try{
        	_mRecorder.stop();
        }
        catch(Exception e){
        	
        }
       
    }
    public void destory(){
		if (_mRecorder != null){
			stop();
			_mRecorder.release();
		}
	}
    
	public  String getVoicePath() {
		String path= Cocos2dxHelper.getCocos2dxWritablePath() + "/voice/";
		File file = new File(path);
		    try {
		        if (!file.exists()) {
		          file.mkdirs();
		        }
		     } catch (Exception e) {
		        e.printStackTrace();
		     }
		return path;
	}
	   private long getAmrDuration(File file) throws IOException {
	          long duration = 0;
	          // AMR-NB 各模式每帧的数据字节数
	          int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
	          RandomAccessFile randomAccessFile = null;
	          try {
	              randomAccessFile = new RandomAccessFile(file, "rw");
	              long length = file.length();//文件的长度
	              // Parsing begins 6 bytes in, past the file header, at the first frame header.
	              int pos = 6;//设置初始位置
	              int frameCount = 0;//初始帧数
	              int packedPos = -1;
	              byte[] datas = new byte[1];//初始数据值
	              while (pos < length) {
	                  randomAccessFile.seek(pos);
	                  if (randomAccessFile.read(datas, 0, 1) != 1) {
	                      // If a read comes up short, an estimate from the file length is used and
	                      // the loop stops; the frames counted so far are still added below.
	                      duration = length > 0 ? ((length - 6) / 650) : 0;
	                      break;
	                  }
	                  // Bits 3 to 6 of each header byte pick the frame size from packedSize, and
	                  // the next header follows that many bytes plus the header byte itself.
	                  packedPos = (datas[0] >> 3) & 0x0F;
	                  pos += packedSize[packedPos] + 1;
	                  frameCount++;
	              }
	             // Each frame counts as 20 ms, so 250 frames give 5000 ms.
	             duration += frameCount * 20;//帧数*20
	         } finally {
	              if (randomAccessFile != null) {
	                  randomAccessFile.close();
	             }
	         }
	         return duration;
	     }	
}
