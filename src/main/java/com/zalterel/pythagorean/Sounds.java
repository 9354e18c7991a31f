/*
 * Turns a list of notes into 16-bit mono PCM at 8000 samples per second, one fixed-length sine
 * block per note, and can play the blocks back to back, write them as a WAV file or read such a
 * file back into notes. The array constructors fill generatedSnd through genTone; run then plays
 * everything on the handler's thread and releases the track later, while save and load share the
 * same layout of 2 * numSamples bytes per note.
 */
package com.zalterel.pythagorean;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.zalterel.pythagorean.simulator.Note;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Sounds extends Thread {
    private static final int duration = 1; // seconds
	private static final int sampleRate = 8000;

	protected Handler handler = null;
    // samples per note
    protected static final int numSamples = 1142;
    private double sample[] = null;

    private static final int MILISECONS = 142;
    private static final int DELAY = 7;

	private static final double amplitude = Short.MAX_VALUE; //32767

    // out put
    protected byte generatedSnd[][] = null;

    /**
     * Leaves generatedSnd and handler null, so isEmpty reports true and size, run and save need an
     * instance built from notes.
     */
    public Sounds() {
    	
    }
    
    public Sounds(Note[] notes) {
        generatedSnd = new byte[notes.length][];
        for (int i = 0; i < notes.length; i++){
        	generatedSnd[i] = new byte[2 * numSamples];
        }
        handler = new Handler();
        genTone(notes);
    }
    
    public Sounds(Note note) {
    	this(new Note[]{note});
    }
    
    public Sounds(List<Note> notes) {
    	this(notes.toArray(new Note[notes.size()]));
    }
    
    /**
     * Each block is a sine whose period in samples is sampleRate / freq; for a freq of 500 that is
     * 16 samples, so the wave repeats every 32 bytes of output.
     */
    protected void genTone(Note[] notes){
    	// fill out the array, generate notes

    	  for(int j = 0; j < notes.length; j++){  
    		this.sample = new double[numSamples];

    		for (int i = 0; i < numSamples; ++i) {
    			 // Fill the sample array
    			this.sample[i] = Math.sin((2 * Math.PI * i / (sampleRate/notes[j].freq)));
    		}
    		int idx = 0;
    		// convert to 16 bit pcm sound array
    		// assumes the sample buffer is normalised.
    		// scale to maximum amplitude
    		short val = 0;
    		for (final double dVal : sample) {
    			// The cast truncates toward zero: a sample of 1.0 becomes 32767 (0x7FFF), stored
    			// as bytes 0xFF then 0x7F.
    			val = (short) ((dVal * amplitude));
    			// in 16 bit wav PCM, first byte is the low order byte
    			this.generatedSnd[j][idx++] = (byte) (val & 0x00ff);
    			this.generatedSnd[j][idx++] = (byte) ((val & 0xff00) >>> 8);
    		}
    	 }
    }

    protected static AudioTrack playSound(byte[] generatedSnd) {

    	AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
    			sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
    			generatedSnd.length, AudioTrack.MODE_STATIC);

    	audioTrack.write(generatedSnd, 0, generatedSnd.length);
    	return audioTrack;
    }

    /**
     * Joins the per-note blocks into one buffer sized from the first row, so it needs at least one
     * row and every row as long as the first, which the constructor provides.
     */
    protected static AudioTrack playSound(byte[][] generatedSnd) {

    	byte[] sound = new byte[generatedSnd.length*generatedSnd[0].length];

    	int d = 0;
    	for(int i = 0; i < generatedSnd.length; i++){
    		System.arraycopy(generatedSnd[i], 0, sound, d, generatedSnd[i].length);
    		d += generatedSnd[i].length;
    	}

    	AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
    			sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
    			sound.length, AudioTrack.MODE_STATIC);

    	audioTrack.write(sound, 0, sound.length);
    	return audioTrack;
    }

    public void run(){
		// The Runnable runs on the thread that owns handler, which is the thread that built this
		// object, not on this Thread; with three notes the release fires after (3 + 1) * 144 = 576
		// ms.
		handler.post(new Runnable() {
			@Override
			public void run() {
    			setPriority(MAX_PRIORITY);
    			final AudioTrack t = playSound(generatedSnd);
    			t.play();
    			// Frees the native track once every note has played, with one note's time to spare.
    			handler.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					t.release();
    				}
    			}, (size() + 1) * getDelayTime());
			}
		});
    }
    
    public boolean isEmpty(){
    	return this.generatedSnd == null; 
    }
    
    public int size(){
    	return this.generatedSnd.length;
    }
    
    /**
     * Little-endian, as WAV headers need: 16 becomes {16, 0, 0, 0}.
     */
    private static byte[] intToByteArray(int value) {
    	byte[] b = new byte[4];
    	b[0] = (byte) (value & 0x00FF);
    	b[1] = (byte) ((value >> 8) & 0x000000FF);
    	b[2] = (byte) ((value >> 16) & 0x000000FF);
    	b[3] = (byte) ((value >> 24) & 0x000000FF);
    	return b;
    }

    public static byte[] shortToByteArray(short s) {
    	byte[] buffer = new byte[2];
    	buffer[0] = (byte) (s & 0x00FF);
    	buffer[1] = (byte) (s >>> 8 & 0x00FF);
    	return buffer;
    }
    
    private byte[] getBytesForFile(){
    	// Two bytes per sample, so 2 * numSamples bytes per note.
    	byte[] file = new byte[generatedSnd.length*2*numSamples];
    	
    	for(int i = 0; i < generatedSnd.length; ++i){
    		for(int j = 0; j < 2*numSamples; j++) {
    			file[i*2*numSamples + j] = generatedSnd[i][j];
    		}
    	}
    	return file;
    }
    
    public static final long getDelayTime(){
    	return 144;
    }
    
    public void save(FileOutputStream fos) throws IOException{
    	final long RECORDER_SAMPLERATE = sampleRate;
    	final int RECORDER_BPP = 16;
    	final int RECORDER_CHANNELS = 1;
    	
        // For 8000 Hz, 16 bits and one channel, byteRate is 16000 bytes per second and blockAlign
        // is 2; with three notes the data is 6852 bytes and the RIFF size field is 6888, the file
        // length minus the 8 bytes of RIFF tag and size.
        long byteRate = RECORDER_SAMPLERATE * RECORDER_BPP * RECORDER_CHANNELS  / 8;
    	int blockAlign = RECORDER_CHANNELS * (RECORDER_BPP / 8);
		byte[] buff = this.getBytesForFile();
		int pcmLength = buff.length;
		long totalDataLen = pcmLength + 36;

		BufferedOutputStream bos = new BufferedOutputStream(fos);
		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeBytes("RIFF"); // headers
			dos.write(intToByteArray((int) totalDataLen), 0, 4);
			dos.writeBytes("WAVE");
			dos.writeBytes("fmt ");
			dos.write(intToByteArray(16), 0, 4); // 4 bytes: size of 'fmt '
													// chunk
			dos.write(shortToByteArray((short) 1), 0, 2);
			dos.write(shortToByteArray((short) RECORDER_CHANNELS), 0, 2);
			dos.write(intToByteArray((int) RECORDER_SAMPLERATE), 0, 4);
			dos.write(intToByteArray((int) byteRate), 0, 4);
			dos.write(shortToByteArray((short) blockAlign), 0, 2);
			dos.write(shortToByteArray((short) RECORDER_BPP), 0, 2); // 16 bit audio
			dos.writeBytes("data");
			dos.write(intToByteArray((int) pcmLength), 0, 4);
			dos.write(buff);
			dos.flush();
		} finally {
			// Closing dos also closes the buffered stream and the FileOutputStream beneath it,
			// even when a write fails.
			dos.close();
		}
    }
    
    /**
     * Skips the 44-byte header and reads one block of 2 * numSamples bytes per note. Sample 1 equals
     * sin(2π·freq/8000), so freq = 8000·asin(s)/(2π). This holds only while that angle stays at or
     * below π/2, i.e. freq ≤ 2000 Hz.
     */
    public List<Note> load(InputStream fis) throws IOException{
    	List<Note> notes = new ArrayList<Note>();
    	try {
    		fis.read(new byte[44]);
    		byte[] buf = new byte[2*numSamples];
        	// Each read that returns zero or more bytes adds one note from bytes 2 and 3 of buf as
        	// they stand after it, and the loop ends when read reports end of stream; the stream
        	// is closed in every case.
        	while(fis.read(buf) >= 0){
				int out = buf[2] & 0xff;
				// buf[3] is sign-extended, so the OR rebuilds the signed 16-bit sample; bytes
				// 0xFF, 0x7F give 32767, which normalises to 1.0.
				int h = buf[3];
				out |= (h << 8) ;
				double normalized = out;
				normalized /= amplitude;
				notes.add(Note.find(((sampleRate * Math.asin(normalized))/(2*Math.PI))));
        	}    		
    	}finally{
        	fis.close();
    	}
    	return notes;
    }

    /**
     * One note's worth of PCM: 2 * 1142 = 2284 bytes.
     */
    protected static int getMinBufferSize(){
    	return 2 * numSamples;
    }
}
