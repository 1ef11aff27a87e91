/*
 * Converts motion data to and from two forms: a binary table layout written by toBytes and read by
 * fromBytes, and a line-based text form written by toText and read by fromText. The motion data is
 * a list of named curves of per-frame values, together with fps, fade-in and fade-out times and a
 * frame duration. Curves are added with addCurve, which keeps duration at least as long as the
 * longest curve. The binary writer emits tables with placeholder lengths and offsets, then patches
 * them in the finished array. In developer mode each writer reparses its own output and checks it
 * with equalsWithin, printing to standard error on a mismatch.
 */
package jp.telvifen.anime.ctrl.converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;

import jp.lanlanex.format.v2.BinaryReader;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.util.DebugUtil;

public class MotionData{ 
	
    /**
     * Frames per second; the binary header stores it as a 16-bit short.
     */
    private int fps; // 再生用fps

    /**
     * Fade-in time in milliseconds; -1 marks it unset, and toText omits the $fadein line for any
     * negative value.
     */
    private int fadeInMs = -1; // フェードインms

    /**
     * Fade-out time in milliseconds; -1 marks it unset, and toText omits the $fadeout line for any
     * negative value.
     */
    private int fadeOutMs = -1; // フェードアウトms

    /**
     * Length in frames; addCurve only raises it, to the longest curve's value count.
     */
    private int duration = 0; // アニメの長さ（内部でカーブの長さからセットされる）

    /**
     * Curves in insertion order; binary and text output follow this order, while equalsWithin
     * matches curves by name.
     */
    private ArrayList<CurveSeries> curves = new ArrayList<CurveSeries>();

    /**
     * Leaves the defaults for the parsers to fill: fromText keeps both fade times at -1 unless a
     * $fadein= or $fadeout= line sets them.
     */
    private MotionData(){
    }
    /**
     * コンストラクタ
     */
    public MotionData( int fps , int duration ){
        // The given duration is a floor; adding a longer curve later raises it.
        this.fps = fps;
        this.duration = duration;
    }
    
    public void setFadeIn(int f){
    	this.fadeInMs = f;
    }
    public void setFadeOut(int f){
    	this.fadeOutMs = f;
    }
    
    /**
     * Requires exact equality of fps, both fade times, duration and curve count. It then looks up
     * each of this object's curves in obj by name, so curve order may differ, and compares values
     * with CurveSeries.equalsWithTolerance using range. The first mismatch is printed to standard
     * error and yields false; a non-MotionData argument yields false with no message.
     */
    public boolean equalsWithin( Object obj, float range ){
        if (!(obj instanceof MotionData))
            return false;
        MotionData v2 = (MotionData)obj;
        if( v2.fps != this.fps ){
            System.err.printf("v2.fps != this.fps ( %s != %s )\t\t\t\t\t@@MtnData\n", ""+v2.fps , ""+ this.fps );
            return false;
        }
        if( v2.fadeInMs != this.fadeInMs ){
        	System.err.printf("v2.fadeInMSec != this.fadeInMSec ( %s != %s )\t\t\t\t\t@@MtnData\n", ""+v2.fadeInMs , ""+ this.fadeInMs );
        	return false;
        }
        if( v2.fadeOutMs != this.fadeOutMs ){
        	System.err.printf("v2.fadeOutMSec != this.fadeOutMSec ( %s != %s )\t\t\t\t\t@@MtnData\n", ""+v2.fadeOutMs , ""+ this.fadeOutMs );
        	return false;
        }
        if( v2.duration != this.duration ){
        	System.err.printf("v2.duration != this.duration ( %s != %s )\t\t\t\t\t@@MtnData\n", ""+v2.duration , ""+ this.duration );
        	return false;
        }
        if( v2.curves.size() != this.curves.size() ){
            System.err.printf("v2.paramEnt.size() != this.paramEnt.size() ( %s != %s )\t\t\t\t\t@@MtnData\n", ""+v2.curves.size() , ""+ this.curves.size() );
            return false;
        }
        for( int i=0; i<this.curves.size(); i++ ){
            CurveSeries pe1 = curves.get( i );
            CurveSeries pe2 = findCurve( v2, pe1.getName() );
            if( (pe1==null)!=(pe2==null) ){
            	System.err.printf("pe1 != pe2 " ,pe1, pe2  );
            	return false;
            }
            if( !pe1.equalsWithTolerance( pe2 , range ) ){
            	System.err.printf("pe1 != pe2 ( %s != %s )\t\t\t\t\t@@MtnData\n", ""+pe1 , ""+pe2);
            	return false;
            }
        }
        return true;
    }
    /**
     * Linear search by exact name that returns the first match or null, so with duplicate names
     * only the first such curve of v2 is compared.
     */
    private CurveSeries findCurve( MotionData v2, String name ){
        for( int i=0; i<v2.curves.size(); i++){
            CurveSeries series = v2.curves.get(i);
            if( series.getName().equals(name) )
                return series;
        }
        return null;
    }
    
    /**
     * カーブを追加する
     */
    public void addCurve( CurveSeries curve ){
        // Example: with duration 30, adding a 45-value curve sets duration to 45; adding a
        // 10-value curve leaves it at 30.
        curves.add( curve );
        if( duration < curve.getValueCount() ){
            duration = curve.getValueCount();
        }
    }

    /**
     * Writes, in order: the signature and endianness flag, the version, the total length and a
     * header ending at byte 28. Four tables follow, each opening with a 32-bit length: per-curve
     * records, null-terminated names, raw floats for non-compact curves and 16-bit quantized
     * values for compact curves. Any failure, including a curve longer than 65535 values, is
     * rethrown unchecked through sneakyThrow.
     */
    public byte[] toBytes( boolean isBigEndian ){
        try{
            BinaryWriter writer = new BinaryWriter();
            // The ByteBuffer used for patching later is set to the same byte order, so the patched
            // integers match the rest of the data.
            writer.setBigEndian( isBigEndian );
    
            int curveCount = curves.size();
    
            int zParamTblOfs = -1 , zKeyframeValTblOfs = -1 , zSegmentTblOfs = -1, zZArrayTblOfs = -1;

            writer.writeByte( (byte)'m' );
            writer.writeByte( (byte)'t' );
            writer.writeByte( (byte)'b' );
            writer.writeByte( (byte)0 );
            // fromBytes reads this flag before switching its reader's byte order; everything
            // written so far is single bytes.
            writer.writeBit( isBigEndian );
            writer.writeByte( (byte)0 );
            writer.writeShort( (short)1 ); // メジャーバージョン　今は１
            // Position of the total-length field, patched at the end with the final size.
            int fileLenPos = writer.size();
            writer.writeInt( 0 ); // ファイル全体長
            // //// header ////////////////
            int zHeaderPos = writer.size();
            writer.writeShort( (short)28 ); // ヘッダの長さ
            writer.writeShort( (short)this.fps ); // fps
            writer.writeShort( (short)fadeInMs ); // フェードイン
            writer.writeShort( (short)fadeOutMs ); // フェードアウト
            writer.writeInt( this.duration ); // 長さ
            writer.writeInt( 0 );
            // The file header plus this block must end exactly at byte 28; this is checked only
            // when Java assertions are enabled.
            assert writer.size() == 28;

            // ///// param-table ////////////////
            int zParamTblPos = writer.size();
            // Start of the curve-record table; its length field is patched with the distance to
            // the name table.
            zParamTblOfs = writer.size();
            writer.writeInt( 0 ); // 後でかく　テーブル長
            writer.writeShort( (short)this.curves.size() ); // カーブ数
            writer.writeShort( (short)0 ); // ダミー

            for( int i = 0 ; i < curveCount ; i++ ){
                CurveSeries curve = curves.get( i );
                int cnt = curve.values.length;
                // Frame counts are stored as a 16-bit short and read back masked with 0xFFFF, so
                // 65535 is the largest count that fits.
                if( cnt > 0xFFFF ) throw new Exception( "Over max frame count (65535)" );

                // lastKeyIndex holds the position of this curve's record, so the two zero offsets
                // after it can be patched later with the name position and the value position.
                curve.lastKeyIndex = writer.size();
                writer.writeInt( 0 ); // zSegmentTbl offset
                writer.writeInt( 0 ); // zKeyframeTbl offset
                writer.writeBit( curve.compact );
                writer.writeByte( (byte)0 );
                writer.writeShort( (short)cnt ); // フレーム数

                // min and max are stored for every curve, compact or not; compact curves need them
                // to decode their values.
                writer.writeFloat( (float)curve.getMin() );
                writer.writeFloat( (float)curve.getMax() );
            }

            // ///// zSegment-table ///////////////
            int zSegmentTblPos = writer.size();
            zSegmentTblOfs = writer.size();

            writer.writeInt( 0 ); // 後でかく　テーブル長

            for( int i = 0 ; i < curveCount ; i++ ){
                CurveSeries curve = curves.get( i );
                byte[] nameData = curve.name.toString().getBytes();
                // Where this curve's name starts; it becomes the first offset in the curve's
                // record.
                curve.lastSegmentIndex = writer.size();

                writer.writeBytes( nameData );
                writer.writeByte( (byte)0 ); // null-term.
            }
            // Pads with 1 to 4 zero bytes: at size 30 it writes 2, but at an already aligned size
            // 32 it still writes 4. fromBytes computes the same count from its own position, so
            // both sides must keep this formula.
            int nameAligZied = 4 - (writer.size() % 4);
            for( int i = 0 ; i < nameAligZied ; i++ ){
                writer.writeByte( (byte)0 );
            }

            // ///// zKeyframe-table ///////////////////
            int zKeyframeTblPos = writer.size();
            zKeyframeValTblOfs = writer.size();
            writer.writeInt( 0 ); // 後でかく　テーブル長

            for( int i = 0 ; i < curveCount ; i++ ){
                CurveSeries curve = curves.get( i );

                // Non-compact curves store each value here as a 4-byte float; compact curves are
                // skipped and written in the next table instead.
                if( !curve.isCompact() ){
                    curve.lastValueIndex = writer.size();
                    for( int j = 0 ; j < curve.values.length ; j++ ){
                        writer.writeFloat( (float)curve.values[ j ] );
                    }
                }
            }

            // ///// zArray-table ///////////////////
            int zZArrayTblPos = writer.size();
            zZArrayTblOfs = writer.size();
            writer.writeInt( 0 ); // 後でかく　テーブル長

            for( int i = 0 ; i < curveCount ; i++ ){
                CurveSeries curve = curves.get( i );

                if( curve.isCompact() ){
                    curve.lastValueIndex = writer.size();

                    float min = (float)curve.getMin();
                    float max = (float)curve.getMax();
                    // Reciprocal of the curve's span, so that values map linearly from [min, max]
                    // onto 0..65535.
                    float delimiter = 1.0f / (max - min);

                    for( int j = 0 ; j < curve.values.length ; j++ ){
                        float value = (float)curve.values[j];
                        // Example with min 0 and max 10: value 5 gives (int)(65535*0.5)=32767, and
                        // value 10 takes the exact branch to 65535. Casting 65535 to short stores
                        // the bits of -1, which the reader masks back to 65535. Decoding 32767
                        // gives about 4.9999.
                        int scaled = (value == max ? 0xFFFF : (int)(0xFFFF * ((value - min) * delimiter)));
                        writer.writeShort((short)scaled);
                    }

                    // Each compact curve is padded separately by 1 to 4 bytes under the same rule,
                    // and fromBytes mirrors this per curve.
                    int padding = 4 - (writer.size() % 4);
                    for( int i1 = 0 ; i1 < padding ; i1++ ){
                        writer.writeByte( (byte)0 );
                    }
                }
            }
            // ///// footer /////////////
            int zFooterPos = writer.size();
    
            // //// make it
            byte[] data = writer.toByteArray();
            // Absolute puts into the finished array fill in the placeholders in place, in the same
            // byte order as the writer.
            ByteBuffer buf = ByteBuffer.wrap( data );
            buf.order( isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN );
    
            // The footer position is the array's full size; fromBytes compares this value with
            // data.length.
            buf.putInt( fileLenPos , zFooterPos ); // data全体
    
            // header
            buf.putShort( zHeaderPos , (short)28 );
    
            // ptable
            buf.putInt( zParamTblOfs , zSegmentTblPos - zParamTblPos ); // tab長
    
            // segment
            buf.putInt( zSegmentTblOfs , zKeyframeTblPos - zSegmentTblPos ); // tab長
    
            // keyframe
            buf.putInt( zKeyframeValTblOfs , zZArrayTblPos - zKeyframeTblPos ); // tab長
    
            // z array
            buf.putInt( zZArrayTblOfs , zFooterPos - zZArrayTblPos ); // tab長
    
            // Fills each record's two offsets with the name position and the value position, both
            // absolute from the start of the array.
            for( int i = 0 ; i < curveCount ; i++ ){
                CurveSeries curve = curves.get( i );
                buf.putInt( curve.lastKeyIndex , curve.lastSegmentIndex ); // offset
                buf.putInt( curve.lastKeyIndex + 4 , curve.lastValueIndex ); // offset
            }
            if( DebugUtil.isDeveloperMode() ){
            	// Round-trip check: a tolerance of 0.1 allows for float and 16-bit quantization
            	// loss, and a mismatch is only printed.
            	if( !this.equalsWithin( MotionData.fromBytes(data), 0.1f ) ){
	            	System.err.printf("validate MtnData :: %s\t\t\t\t\t@@MtnData\n", "VARIDATION ERROR / NOT EQUALS!!! @MtnData#equals" );
            	}
            }
            return data;
        }catch( Throwable ex ){
            // sneakyThrow always throws, so this throw statement only satisfies the compiler that
            // the method ends.
            throw sneakyThrow( ex );
        }
    }
    
    /**
     * Soft check for the parser: in developer mode a false condition prints a stack trace, and
     * parsing continues either way.
     */
    private static void checkCondition( boolean cond ){
    	if( DebugUtil.isDeveloperMode() && !cond ){
    		try {
				DebugUtil.printStackFrom(5);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Developer-mode comparison only: a mismatch prints a message and a stack trace but never
     * throws, and exceptions raised inside are printed and swallowed.
     */
    private static void assertEquals( Object o1, Object o2 ){
    	if( !DebugUtil.isDeveloperMode() ){
    		return;
    	}
    	
	    	try{
	    		if( o1 == null || o2 == null ){
	    			if( o1 == o2 ){
	    				return;
	    			}
	    			System.err.printf("assertEquals error :: \t\t\t\t\t@@MtnData\n");
	    			DebugUtil.printStackFrom(5);
	    		}
	    		if( !o1.equals(o2) ){
	    			System.err.printf("assertEquals error :: \t\t\t\t\t@@MtnData\n");
	    			DebugUtil.printStackFrom( 5 );
	    		}
    		
	    	}catch( Exception ex ){
	    		ex.printStackTrace();
	    	}
    }

    /**
     * バイナリから読み込み
     */
    public static MotionData fromBytes( byte[] data ) throws Exception{
        // Reads the layout toBytes writes, strictly in sequence. The stored table lengths and
        // per-curve offsets are read but not used to seek, so table order and padding must match
        // the writer exactly. The signature, version and total-length checks only report, and only
        // in developer mode.
        BinaryReader reader = new BinaryReader( new ByteArrayInputStream( data ) );

        int zParamTblOfs = -1 , zKeyframeTblOfs = -1 , zSegmentTblOfs = -1;

        MotionData motion = new MotionData();

        checkCondition( reader.readByte() == 'm' );
        checkCondition( reader.readByte() == 't' );
        checkCondition( reader.readByte() == 'b' );
        reader.readByte();
        boolean isBigEndian = reader.readBit();
        reader.readByte();
        // Values wider than a byte are read from here on in the byte order the file declares.
        reader.setBigEndian( isBigEndian );

        int majorVer = reader.readShort();
        checkCondition( majorVer <= 1 );

        int fileLen = reader.readInt(); // ファイル全体長
        assertEquals( fileLen, data.length );
        //// header ////////////////
        int headerLen = reader.readShort();
        motion.fps = reader.readShort();
        motion.fadeInMs = reader.readShort();
        motion.fadeOutMs = reader.readShort();
        motion.duration = reader.readInt(); // 長さ
        int paramTblPos = reader.readInt(); // ダミー

        // ///// param-table ////////////////
        zParamTblOfs = reader.readInt(); // テーブル長
        // Masked so that counts from 32768 to 65535 are not read as negative.
        int curveCount = reader.readShort() & 0xFFFF; // カーブ数

        int paramTblPad = reader.readShort(); // ダミー

        for( int i = 0 ; i < curveCount ; i++ ){
            CurveSeries curve = new CurveSeries();
            motion.curves.add( curve );

            // The record's name and value offsets; the reads below go in sequence instead of
            // seeking to them.
            curve.lastSegmentIndex = reader.readInt();
            curve.lastValueIndex = reader.readInt();

            curve.compact = reader.readBit();
            reader.readByte();
            // Sizes the value array from the stored frame count; the keyframe or compact table
            // fills it later.
            curve.values = new double[reader.readShort() & 0xFFFF]; // フレーム数

            curve.min = reader.readFloat();
            curve.max = reader.readFloat();
        }

        // ///// segment-table ///////////////
        zSegmentTblOfs = reader.readInt();

        for( int i = 0 ; i < curveCount ; i++ ){
            CurveSeries curve = motion.curves.get( i );
            curve.name = reader.readCString();
        }
        // zSegmentTable Align
        int alig = 4 - (reader.getPosition() % 4);
        for( int i = 0 ; i < alig ; i++ ){reader.readByte();}

        // //// keyframe ////////
        zKeyframeTblOfs = reader.readInt();
        for( int i = 0 ; i < curveCount ; i++ ){
            CurveSeries curve = motion.curves.get( i );
            if( !curve.isCompact() ){
                for( int j = 0 ; j < curve.values.length ; j++ ){
                    float val = reader.readFloat();
                    curve.values[ j ] = val;
                }
            }
        }
        // //// z array ////////
        int zArrayTblOfs = reader.readInt();
        for( int i = 0 ; i < curveCount ; i++ ){
            CurveSeries curve = motion.curves.get( i );
            if( curve.isCompact() ){
                final float min = (float)curve.getMin();
                // Inverse of the writer's quantization: value = code/65535 * (max-min) + min, so
                // code 0 gives min and 65535 gives max.
                final float range = (float)curve.getMax() - min;
                final double delimiter = 1.0 / 0xFFFF;
                for( int j = 0 ; j < curve.values.length ; j++ ){
                    double value = (reader.readShort()&0xFFFF) * delimiter * range + min;
                    curve.values[j] = value;
                }
                int alighed = (4 - (reader.getPosition() % 4));
                for( int j = 0 ; j < alighed ; j++ ){reader.readByte();}
            }
        }
        return motion;
    }

    /**
     * テキスト化する
     */
    public String toText(){
        // Emits one line per setting, with fade lines only when non-negative, then one
        // name=v1,v2,... line per curve with each value formatted by formatValue.
        StringBuffer sb = new StringBuffer();
        sb.append( "#" ).append( " Live2D Animator Motion Data\n" );
        sb.append( "$fps=" + fps ).append( "\n\n" );
        if( fadeInMs>=0 ) sb.append( "$fadein=" + fadeInMs ).append( "\n\n" );
        if( fadeOutMs>=0 ) sb.append( "$fadeout=" + fadeOutMs ).append( "\n\n" );

        int durationCnt = 0;
        for( int i = 0 ; i < curves.size() ; i++ ){
            CurveSeries curve = curves.get( i );
            sb.append( curve.name + "=" );
            for( int idx = 0 ; idx < curve.values.length ; idx++ ){
                if( idx > 0 ) sb.append( "," );

                sb.append( formatValue( curve.values , idx ) );
            }
            // fromText splits on \n, and the \r left over is tolerated because Double.parseDouble
            // trims whitespace.
            sb.append( "\r\n" );
            if( durationCnt < curve.values.length ){
                durationCnt = curve.values.length;
            }
        }
        // If every curve is shorter than duration, a __DURATION__ row of zeros is added, so that
        // fromText, where addCurve raises duration to the longest row, gets the length back.
        // Example: duration 60 with 45-value curves adds 60 zeros.
        if( durationCnt < this.duration ){
            // 長さの確定
            sb.append( "__DURATION__=" );
            for( int idx = 0 ; idx < this.duration ; idx++ ){
                if( idx > 0 ) sb.append( "," );
                sb.append("0");
            }
            sb.append( "\r\n" );
        }
        
        String res = sb.toString();
        if( DebugUtil.isDeveloperMode() ){
	        // Developer-mode round trip through fromText, compared with a tolerance of 0.1 because
	        // values are rounded to two or three decimals.
	        if( !this.equalsWithin( MotionData.fromText(res), 0.1f ) ){
	        	System.err.printf("validate MtnData :: %s\t\t\t\t\t@@MtnData\n", "VARIDATION ERROR / NOT EQUALS!!! @MtnData#equals" );
	        }
        }

        return res;
    }


    public static MotionData fromText( String text ){
        // Parses line by line: empty and # lines are skipped, $ lines set fps or fade times or add
        // fade curves, and every other line must be name=comma-separated numbers. Malformed lines
        // and unknown $ settings are printed and skipped; an unparseable number throws
        // NumberFormatException.
        MotionData motion = new MotionData();


        for( String line : text.split( "\n" ) ){
            if( line.length() == 0 ) continue;


            switch( line.charAt( 0 ) ){
                case '#': {
                    continue;
                }
                case '$':{
                    // 設定行
                    if( line.startsWith( "$fps=" ) ){
                        // No trim here, so the number must end the line, as the \n\n after it in
                        // toText ensures.
                        motion.fps = Integer.parseInt( line.substring( ("$fps=").length() ) );
                    }else if( line.startsWith( "$fadein=" ) ){
                    	motion.fadeInMs = Integer.parseInt( line.substring( ("$fadein=").length() ).trim() );
                    }else if( line.startsWith( "$fadeout=" ) ){
                    	motion.fadeOutMs = Integer.parseInt( line.substring( ("$fadeout=").length() ).trim() );
                    }else if( line.startsWith( "$fadein:" ) ){
                    	parseFadeLine( motion, line, "$fadein:" );
                    }else if( line.startsWith( "$fadeout:" ) ){
                    	parseFadeLine( motion, line, "$fadeout:" );
                    }else{
	                    	System.err.printf("param not implemented :: %s\t\t\t\t\t@@MtnData\n", line );
                    }
                    break;
                }
                default:{
                    String[] split = line.split( "=" );
                    // A second '=' also gives more than two parts and rejects the line, as does an
                    // empty value list.
                    if( split.length != 2 || split[1].trim().length() == 0 ){
                    	System.err.printf("invalide line :: %s\t\t\t\t\t@@MtnData\n", line );
                        break;
                    }
                    String key = split[0];
                    String[] data = split[1].split( "," );
                    double[] dat = new double[ data.length ];
                    for( int i=0; i<dat.length; i++ ){
                        dat[i] = Double.parseDouble( data[i] );
                    }
                    // Each row becomes a curve and may raise the motion's duration.
                    motion.addCurve( new CurveSeries( key , dat ) );
                }
            }
        }
        return motion;
    }
    private static void parseFadeLine( MotionData motion, String line, String ctrl ){
		// The curve name is everything before '=', prefix included. Example: "$fadein:X=500" adds
		// a curve named "$fadein:X" holding 500 and makes duration at least 1. A line without '='
		// makes substring throw.
		int equalIndex = line.indexOf( '=' );
		String id = line.substring( 0, equalIndex );
		System.out.printf("id : %s\t\t\t\t\t@MtnData\n", id );
		int fadeTime = Integer.parseInt( line.substring( equalIndex+1).trim() );
		motion.addCurve( new CurveSeries( id, new double[]{ fadeTime } ) );
    }

    public static String formatValue( double[] values, int idx ){
        // Whole numbers print without decimals. Otherwise three decimals are used when the value's
        // truncated thousandths differ from the previous value's by 1 to 20, and two decimals
        // otherwise. Example: previous 0.5 and value 0.512 give keys 500 and 512, a difference of
        // 12, so "0.512"; value 0.55 differs by 50, so "0.55". Index 0 compares with itself and
        // gets two decimals.
        double val = values[ idx ];
        double val2 = (idx<1) ? val : values[idx-1];
        String sb;
        if( val == (int) val ){
            sb = "" + (int) val; // 整数表現
        }else{
        	int curKey = (int)(val * 1000.0);
        	int preKey = (int)(val2 * 1000.0);
        	int dif = Math.abs( curKey - preKey );
        	int dif_threshold = 20;
        	
        	String format = (val != val2 && curKey != preKey && dif <= dif_threshold) ? "%.3f" : "%.2f";
        	
            // Locale.US keeps '.' as the separator that fromText's Double.parseDouble expects.
            sb = String.format( Locale.US, format , val );

            // 小数点以下の末尾の0を縮める
            int pointIdx = sb.lastIndexOf('.');
            if( pointIdx > 0 ){
                int fIdx;
                for( fIdx=sb.length()-1; fIdx>=pointIdx+1; fIdx-- ){
                    if( (sb.charAt( fIdx )) != ('0') ){
                        break;
                    }
                }
                if( fIdx == pointIdx ){
                    sb = sb.substring( 0 , pointIdx );
                }else{
                    sb = sb.substring( 0 , fIdx+1 );
                }
            }
        }
        // Small negatives such as -0.001 round to "-0.00", which trims to "-0", and is printed as
        // "0".
        if( sb.length() == 2 && sb.equals("-0") ){
            return "0";
        }
        return sb;
    }

    // 検査例外を宣言なしでそのまま投げ直す
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
        // exception leave a method that declares none. The return type lets callers write throw
        // sneakyThrow(ex).
        throw (T)thrown;
    }

}
