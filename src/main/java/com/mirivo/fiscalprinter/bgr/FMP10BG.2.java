package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Builds the request strings for commands 102 to 108 and maps the comma-separated replies to named
 * fields. Input checks run only when getChkInputParams() is true. Each failed check throws
 * IllegalArgumentException, and the message carries a code: -10500 for null or empty, -10502 too
 * long, -10503 too short, -10504 value not allowed, -10505 not a decimal, -10506 price above
 * limit, -10510 not an integer, -10511 above the upper bound and -10512 below the lower bound.
 * Replies are read by fixed position, so a reply with fewer fields than expected throws
 * ArrayIndexOutOfBoundsException.
 */
public class FMP10BG extends FPBase
{
  /**
     * Sends command 102 with the three values separated by commas.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd102v0b0(String ta1, String ta2, String ta3 ) throws IOException
  {
    
    // Null and empty values are rejected before any toInt or length test, so those tests never see
    // a null string. ta1 must be 1 to 16, ta2 4 to 8 characters and ta3 at most 24 characters, all
    // bounds inclusive.
    if(getChkInputParams()){
        if (ta1 == null)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if(ta1.length()==0)
        {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        } 
        if (toInt(ta1) > 16)
        {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }
        if (toInt(ta1) < 1)
        {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        if (ta2 == null)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if(ta2.length()==0)
        {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        } 
        // ta2 length has both a lower and an upper bound, so a 3-character value fails with -10503
        // and a 9-character value fails with -10502.
        if (ta2.length() > 8)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        if (ta2.length() < 4)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
        }

        if (ta3 == null)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if(ta3.length()==0)
        {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        } 
        if (ta3.length() > 24)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
    }
    
    // The helper is given a comma as the separator for ta1; ta2 and ta3 are joined by the explicit
    // comma appended below.
    String request = "";
    request = ViewUtils2.concatWithSeparator(request ,ta1 ,",");    
    
    
    // With checks on, an over-long ta2 has already thrown, so this cut only takes effect when
    // checks are off and auto-cut is on. A 10-character ta2 then goes out as its first 8
    // characters.
    String convStrLen = getAutoCutInputParams() && ta2.length() > 8 ? ta2.substring(0, 8) : ta2;
    request = request + convStrLen;
    request = request.concat(",");
    // ta3 follows the same rule at 24 characters, matching the check above.
    convStrLen = getAutoCutInputParams() && ta3.length() > 24 ? ta3.substring(0, 24) : ta3;
    request = request + convStrLen;    
    customCommand( 102, request );

    // The reply to command 102 is not parsed; the returned response holds no fields.
    return new FiscalResponse( 0 );
  }
  
  /**
     * Sends command 103 and returns the eleven comma-separated reply fields.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd103v0b0( ) throws IOException
  {
        // The reply must hold at least 11 fields in this fixed order; extra fields are ignored.
        String[] array = split( customCommand( 103, "" ), new String[] { "," } );
        final int CanVd = 0;
        final int TaxA= 1;
        final int TaxB= 2;
        final int TaxC = 3;
        final int TaxD = 4;
        final int TaxE = 5;
        final int TaxF = 6;
        final int TaxG = 7;
        final int TaxH = 8;
        final int Inv = 9;
        final int InvNmb = 10;
        final FiscalResponse response = new FiscalResponse( 11 );
        response.put( "CanVd", array[CanVd]);
        response.put( "TaxA", array[TaxA]);
        response.put( "TaxB", array[TaxB]);
        response.put( "TaxC",array[TaxC ]);
        response.put( "TaxD",array[TaxD]);
        response.put( "TaxE",array[TaxE]);
        response.put( "TaxF", array[TaxF]);
        response.put( "TaxG", array[TaxG]);
        response.put( "TaxH", array[TaxH]);
        response.put( "Inv", array[Inv]);        
        response.put( "InvNmb",array[InvNmb]  );
        
        return response;
  }
  
  /**
   * Sends command 105 with no data and discards the reply; the returned response holds no fields.
   */
  public FiscalResponse cmd105v0b0() throws IOException
  {    
      customCommand( 105, "" );
      return new FiscalResponse( 0 );
  }  
    /**
     * Sends command 106 with a value in the range 0-100.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd106v0b0(String nst) throws IOException
  {
        if(getChkInputParams()) {
            if (nst == null)
            {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(nst.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The accepted range is 0 to 100 inclusive, so zero is valid here, unlike the ranges
            // starting at 1 elsewhere in this class.
            if (toInt(nst) > 100)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(nst) < 0)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

        }
      
      
      // The value is sent as given, with no prefix or separator.
      String request = "";
      request = request + nst;
  
      customCommand( 106, request );
  
      return new FiscalResponse( 0 );
  }
    
    
  /**
     * Sends command 107 with the "I" option.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd107v0b0( ) throws IOException
  {
        // Reply fields are read by position: error code, total, progr, len.
        String[] array = split( customCommand( 107, "I" ), new String[] { "," } );
        final int ErrorCode = 0;
        final int Total = 1;
        final int Progr= 2;
        final int Len= 3;            
        final FiscalResponse response = new FiscalResponse( 4 );
        response.put( "ErrorCode", array[ErrorCode]);
        response.put( "Total", array[Total] );
        response.put( "Progr", array[Progr]);
        response.put( "Len", array[Len]);
      
        return response;
  }
  
     /**
     * Sends command 107 with the "l" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v10b0( String number) throws IOException
    { 
        if(getChkInputParams()) {
            if (number == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(number.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // notInt runs before the range tests, so toInt only sees integer text. The upper bound
            // 999999999 has nine digits and fits in an int.
            if (notInt(number ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(number ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        // The option letter is followed directly by the number, so number "25" produces the
        // request "l25".
        String request = "l";

        request = request + number;

        // The "l", "n", "L", "N" and "f" variants all read the same nine reply fields, with the
        // error code and ANSWER_PLU in separate fields.
        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      return response;
    }
    
     /**
     * Sends command 107 with the "n" option.
     * 
     * @return FiscalResponse
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v11b0( ) throws IOException
    {
        // The reply layout is the same nine fields as in cmd107v10b0.
        String[] array = split(customCommand( 107, "n" ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      return response;
    }
    
     /**
     * Sends command 107 with the "X" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v12b0( String number) throws IOException
    { 
        if(getChkInputParams()) {
            if (number == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(number.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(number ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(number ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        // "X" here and "x" in cmd107v12b1 are distinct options that differ only in letter case.
        String request = "X";

        request = request + number;

        // Only the first two reply fields are read; any further fields are ignored.
        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
      final FiscalResponse response = new FiscalResponse(2);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
      return response;
    }
    
     /**
     * Sends command 107 with the "x" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v12b1( String number) throws IOException
    { 
        if(getChkInputParams()) {
            if (number == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(number.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(number ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(number ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String request = "x";

        request = request + number;

        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
      final FiscalResponse response = new FiscalResponse(2);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
      return response;
    }
  
    /**
     * Sends command 107 with the "P" option and the seven values.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd107v1b0( String fin,  String pu,String tl,String pr,String n1,String ttl,String item) throws IOException
  {      
      // fin and n1 are single characters. n1 may be empty, since only lengths above one are
      // rejected. pu is 1 to 999999999 and tl is 1 to 99. pr is at most 999999.99, ttl must parse
      // as a decimal and item is 1 to 36 characters.
      if(getChkInputParams()) {
          if (fin == null)
          {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(fin.length()==0)
          {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(fin.length()>1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
          }
          if (pu  == null)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(pu.length()==0)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if (toInt(pu) > 999999999)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }
          if (toInt(pu) < 1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }
          if (tl  == null)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(tl.length()==0)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if (toInt(tl) > 99)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }
          if (toInt(tl) < 1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }
          if (pr  == null)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(pr.length()==0)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          // Only an upper limit is applied to pr.
          if (toDouble(pr) > 999999.99)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
          }

            if(n1.length() > 1 ) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if (ttl  == null)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(ttl.length()==0)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(ttl))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

            if(item == null )
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

            if(item.length() == 0 )
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(item.length() > 36 ) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        // The request fields go in this order: "P", fin, pu, tl, pr, n1, ttl, item. fin follows
        // "P" directly. n1 and item are appended right after the preceding appendWithSeparator
        // result, with no comma added here.
        String request = "P";
        // The single-character cut for fin, and below for n1, only matters with checks off, since
        // longer values have already thrown above.
        String convStrInd = getAutoCutInputParams() && fin.length() > 1 ? fin.substring(0, 1) : fin;
        request = request + convStrInd;

        
        request = ViewUtils2.appendWithSeparator( new StringBuilder(request) ,pu ,",");
        request = ViewUtils2.appendWithSeparator( new StringBuilder(request) ,tl ,",");
        request = ViewUtils2.appendWithSeparator( new StringBuilder(request) ,pr,",");
        
        
        convStrInd = getAutoCutInputParams() && n1.length() > 1 ? n1.substring(0, 1) : n1;
        request = request + convStrInd;      
        request = ViewUtils2.appendWithSeparator(new StringBuilder(request) ,ttl ,",");
        
        // Under auto-cut, item is cut to 36 characters, the same limit the check enforces.
        String convStrLen = getAutoCutInputParams() && item.length() > 36 ? item.substring(0, 36) : item;
        request = request + convStrLen;        
      
        // Only the error code is taken from the reply, as a one-field response.
        return ViewUtils2.singleFieldResponse(1, "ErrorCode", customCommand( 107, request ));
      
  }
  
    /**
     * Sends command 107 with the "A" option and the two values.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  
  public FiscalResponse cmd107v2b0( String ln,  String item) throws IOException
  {
        if(getChkInputParams()) {
            if (ln == null)
            {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(ln.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // ln uses the same 1 to 999999999 range as the number arguments of the other 107
            // options. item must parse as a decimal.
            if (toInt(ln) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(ln) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if(item == null )
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

            if(item.length() == 0 )
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(notDbl(item))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }

        String request = "A";

        request = ViewUtils2.appendWithSeparator( new StringBuilder(request) ,ln  ,",");
        

      
      // item is appended after the separator added to ln, giving "A", ln, then item.
      return ViewUtils2.singleFieldResponse(1, "ErrorCode", customCommand( 107, request + item  ));
      
  }
  
  /**
     * Sends command 107 with the "DA" option.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  
  public FiscalResponse cmd107v4b0( ) throws IOException
  {
      // The request is exactly the two characters "DA", with no further data.
      return ViewUtils2.singleFieldResponse(1, "ErrorCode", customCommand( 107, "D" + "A" ));
  }
  
  /**
     * Sends command 107 with the "D" option and one line number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd107v4b1( String type) throws IOException
  {
        if(getChkInputParams()) {
            if (type == null)
            {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(type.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // type is only required to be an integer; no range is tested.
            if (notInt(type))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            
        }
        return ViewUtils2.singleFieldResponse(1, "ErrorCode", customCommand( 107, "D" + type ));
  }
  
  /**
     * Sends command 107 with the "D" option and a from-to line range.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd107v4b2( String from, String to) throws IOException
  {
        if(getChkInputParams()) {
            if (from  == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(from.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // from and to are each checked as integers only; their order relative to each other is
            // not tested.
            if (notInt(from))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if(to == null )
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

            if(to.length() == 0 ) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(to))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        String request = "D";

        request = ViewUtils2.appendWithSeparator( new StringBuilder(request) ,from ,",");

        // to follows the separator added after from.
        return ViewUtils2.singleFieldResponse(1, "ErrorCode", customCommand( 107, request + to ));
  }
  
 /** 
   * Sends command 107 with the "R" option; the first reply field holds the
   * one-character error code directly followed by ANSWER_PLU.
   * 
   * @return FiscalResponse
   * 
   * @throws IOException
   *             if an I/O error occurs.
   */
 
   public FiscalResponse cmd107v5b0( String itm) throws IOException
    {
      if(getChkInputParams()) {
          if (itm == null)
          {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(itm.length()==0)
          {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

          if (notInt(itm))
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }

          if (toInt(itm) > 999999999)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }
          if (toInt(itm) < 1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }
      }

        // Unlike "l" and "L", this reply packs the one-character error code and ANSWER_PLU into
        // the first field. Both are therefore read from index 0, and every later field sits one
        // position lower. A first field "P25" yields ErrorCode "P" and ANSWER_PLU "25". An empty
        // first field makes substring(0,1) throw StringIndexOutOfBoundsException.
        String[] array = split( customCommand( 107, "R" + itm ), new String[] { "," } );
        final int ErrorCode = 0;
        final int ANSWER_PLU = 0;
        final int TaxGr = 1;
        final int Group = 2;
        final int SPrice = 3;
        final int Total= 4;
        final int Sold= 5;
        final int Available = 6;
        final int ItemName  = 7;
      // Capacity is 9 although only eight reply fields are read, because the first field yields
      // two entries.
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode].substring(0,1));
      response.put( "ANSWER_PLU", array[ANSWER_PLU].substring(1));
        // substring(0) returns the whole field unchanged.
        response.put( "TaxGr", array[TaxGr].substring(0));
        response.put( "Group", array[Group].substring(0));
        response.put( "SPrice", array[SPrice].substring(0));
        response.put( "Total", array[Total].substring(0));
        response.put( "Sold", array[Sold].substring(0));
        response.put( "Available", array[Available].substring(0));
        response.put( "ItemName",array[ItemName].substring(0));
      
      return response;
      
    }
  
     /**
     * Sends command 107 with the "F" option; the first reply field holds the
     * one-character error code directly followed by ANSWER_PLU.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v6b0( String pointer) throws IOException
    { 
        if(getChkInputParams()) {
            if (pointer == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(pointer.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(pointer ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(pointer ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(pointer ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String request = "F";

        request = request + pointer;
        

      
        // The reply uses the same packed first field as cmd107v5b0: one error-code character
        // directly followed by ANSWER_PLU, with the remaining fields shifted down by one.
        String[] array = split(customCommand( 107, request ), new String[] { "," } );
        final int ErrorCode = 0;
        final int ANSWER_PLU = 0;
        final int TaxGr = 1;
        final int Group = 2;
        final int SPrice = 3;
        final int Total= 4;
        final int Sold= 5;
        final int Available = 6;
        final int ItemName  = 7;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode].substring(0,1));
      response.put( "ANSWER_PLU", array[ANSWER_PLU].substring(1));
        response.put( "TaxGr", array[TaxGr].substring(0));
        response.put( "Group", array[Group].substring(0));
        response.put( "SPrice", array[SPrice].substring(0));
        response.put( "Total", array[Total].substring(0));
        response.put( "Sold", array[Sold].substring(0));
        response.put( "Available", array[Available].substring(0));
        response.put( "ItemName",array[ItemName].substring(0));  
      
      return response;
      
    }
    
    
     /**
     * Sends command 107 with the "L" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v7b0( String lpointer) throws IOException
    { 
      if(getChkInputParams()) {
          if (lpointer == null)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(lpointer.length()==0)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

          if (notInt(lpointer ))
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }

          if (toInt(lpointer ) > 999999999)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }
          if (toInt(lpointer ) < 1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }
      }

        String request = "L";

        request = request + lpointer;
        

      
        // Here the error code and ANSWER_PLU arrive as separate fields, unlike the "R" and "F"
        // replies.
        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      
      return response;
      
    }
    
     /**
     * Sends command 107 with the "N" option.
     * 
     * @return FiscalResponse
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v8b0( ) throws IOException
    {

      
        String[] array = split(customCommand( 107, "N" ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      
      return response;
      
    }
    
     /**
     * Sends command 107 with the "f" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v9b0( String ppointer) throws IOException
    { 
        if(getChkInputParams()) {
            if (ppointer == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(ppointer.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(ppointer ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(ppointer ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(ppointer ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String request = "f";

        request = request + ppointer;
        

      
        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      return response;
    }
    
      /**
     * Sends command 108 with mode "0" followed by the password.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd108v0b0( String nst, String pass ) throws IOException
  {
        if(getChkInputParams()) {
            if (nst == null)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(nst.length()==0)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // With checks on, "0" is the only accepted mode and anything else throws -10504. With
            // checks off, nst is passed through without any test.
            String[] modes = new String[] {  "0" };
            if (!modes[0].equals(nst))
            {
        throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
    }
  String nnst = ViewUtils2.concat("", nst);

    // The mode is followed directly by pass with no separator, so mode "0" and pass "123" produce
    // "0123". pass itself is never checked.
    String[] array = split( customCommand( 108, nnst + pass ), new String[] { "," } );

    // The reply must hold at least ten fields: the closure, the FM total, then totals A to H in
    // order.
    final int Closure = 0;
    final int FM_Total = 1;
    final int TotA = 2;
    final int TotB = 3;
    final int TotC = 4;
    final int TotD = 5;
    final int TotE = 6;
    final int TotF = 7;
    final int TotG = 8;
    final int TotH = 9;

    final FiscalResponse response = new FiscalResponse( 10 );
    response.put( "Closure", array[Closure]);
    response.put( "FM_Total", array[FM_Total]);
    response.put( "TotA", array[TotA]);
    response.put( "TotB",array[TotB] );
    response.put( "TotC",array[TotC] );
    response.put( "TotD",array[TotD] );
    response.put( "TotE",array[TotE] );
    response.put( "TotF",array[TotF] );
    response.put( "TotG",array[TotG]  );
    response.put( "TotH",array[TotH]  );

    return response;
  }
}
