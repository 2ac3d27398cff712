/*
 * Reads a whole JPEG stream into memory and takes the frame's height, width and component count
 * from its first start-of-frame segment. The constructor buffers and closes the input, then parses
 * a copy of the bytes. parseFrameHeader checks the FF D8 start marker, walks the markers with
 * readMarker, skips each non-frame segment by its length and stops at the first SOF code. A
 * malformed layout throws a plain Exception out of the constructor.
 */
package com.cymelia.mobileprint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JpegDimensionReader {
	byte[] data;
	int width;
	int height;
	int componentCount;
	/**
	 * Counts the bytes consumed during parsing, including the trailing bytes drained after the
	 * frame header.
	 */
	long bytesRead;
	
	/**
	   * Skips to the next marker and returns its code byte. Fails if any bytes
	   * had to be skipped before the marker's 0xFF prefix.
	   */
	private char readMarker(InputStream in) throws Exception {
		char marker = (char)in.read(); 
		bytesRead++; 
		int numFills = 0;
		
		// Any byte other than 0xFF before a marker counts as fill; reaching end of stream here
		// throws.
		while(marker != (char)0xFF){
			if(marker == (char)-1) throw new Exception();
			numFills++;
			marker = (char)in.read();
			bytesRead++;
		}
		// Repeated 0xFF bytes are padding, so the first non-0xFF byte is taken as the marker code.
		do{
			marker = (char)in.read(); 
			bytesRead++; 
			}
		while(marker == (char)0xFF);
		if(numFills != 0) throw new Exception();
		return marker;
	}
	
	private void parseFrameHeader(InputStream in) throws Exception{
		char M1 = (char)in.read(); char M2 = (char)in.read(); bytesRead += 2;
		boolean foundFrameHeader = false;
		if(M1 != (char)0xFF || M2 != (char)0xD8) throw new Exception();
		do{
			char marker = readMarker(in);
			switch(marker){
				case SOF0: case SOF1: case SOF2: case SOF3:
				case SOF5: case SOF6: case SOF7: case SOF9:
				case SOF10: case SOF11: case SOF13: case SOF14: 
				case SOF15:
					// Skips the two-byte segment length and the one-byte sample precision that
					// come before the dimensions.
					in.read();in.read();in.read(); bytesRead += 3;
					height = readUnsignedShort(in);
					width = readUnsignedShort(in);
					componentCount = in.read();bytesRead += 1;
					foundFrameHeader = true; 
					break;
				default:
					skipSegment(in); 
					break;
				}
			} while(!foundFrameHeader);
		while (in.read() != -1){
			bytesRead++; 
		}
	}
	
	private int readUnsignedShort(InputStream in) throws IOException{
		// Big-endian: bytes 0x01 then 0x2C give 300.
		int retval = in.read() << 8 | in.read() ;bytesRead += 2;
		return retval;
	}
	
	private void skipSegment(InputStream in) throws Exception{
		int length = readUnsignedShort(in);
		if (length < 2) throw new Exception();
		// The stored length counts its own two bytes, so a length of 16 leaves 14 bytes to skip.
		length -= 2; 
		while(length > 0){ 
			in.read();
			bytesRead++;
			length--;
			}
	}
	
	protected byte[] getData(){
		return data;
	}
	
	protected int getWidth(){
		return width;
	}
	
	protected int getHeight(){
		return height;
	}
	
	// number of colour components in the frame
	protected int getComponentCount(){
		return componentCount;
	}
	  
	public JpegDimensionReader(InputStream in) throws Exception {
		super();
		int len;
		byte[] buffer = new byte[2048];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		while(-1 != (len = in.read(buffer, 0, buffer.length)))
			out.write(buffer, 0, len);
		in.close();
		
		
		data = out.toByteArray();
		InputStream bis = new ByteArrayInputStream(data);
		parseFrameHeader(bis);
		}

	static final char SOF0 = 0xC0;  // Start Of Frame N
	static final char SOF1 = 0xC1;
	static final char SOF2 = 0xC2;
	static final char SOF3 = 0xC3;
	static final char SOF5 = 0xC5;  // NB: codes C4 and CC are NOT SOF markers
	static final char SOF6 = 0xC6;
	static final char SOF7 = 0xC7;
	static final char SOF9 = 0xC9;
	static final char SOF10 = 0xCA;
	static final char SOF11 = 0xCB;
	static final char SOF13 = 0xCD;
	static final char SOF14 = 0xCE;
	static final char SOF15 = 0xCF;
}
