package com.mirivo.fiscalprinter.bgr;

import app.error.ViewUtils2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Wraps numbered device commands (36, 117 to 124) as typed methods. Each one optionally checks its
 * inputs, builds a comma-separated parameter string, and maps the comma-split reply to named
 * fields of a FiscalResponse. When getChkInputParams() is false, every check is skipped and null
 * or malformed arguments go straight into the string building.
 */
public class FMP10BG extends FPBase {

  /**
   * Closure must be exactly "0" when checks are on. The reply must have at least 10
   * comma-separated fields, or indexing s[9] throws ArrayIndexOutOfBoundsException.
   */
  public FiscalResponse cmd117v0b0( String Closure, String sCom) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  Closure == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  Closure.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      
      String s[] = { "0" };
      
      // The one-element array is the whole allowed set, so any Closure other than "0", including
      // "00" or " 0", is rejected with -10504.
      if  ( !s[0].equals(Closure) ) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

    }

    // With checks off, a null Closure becomes the text "null" here rather than failing.
    String sTot=""+Closure;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(sTot)) , sCom , this ,   117 );  

    // Fields are taken by position, so the reply's field order fixes the key mapping below. Extra
    // fields beyond index 9 are ignored.
    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(10);

    response.put("Closure", (s[0]));
    response.put("FM_Total", (s[1]));
    response.put("TotA", (s[2]));
    response.put("TotB", (s[3]));
    response.put("TotC", (s[4]));
    response.put("TotD", (s[5]));
    response.put("TotE", (s[6]));
    response.put("TotF", (s[7]));
    response.put("TotG", (s[8]));
    response.put("TotH", (s[9]));

    return response;       
  }


  /**
   * Same parameter rules and reply layout as cmd117v0b0; only the command number 118 differs.
   */
  public FiscalResponse cmd118v0b0( String Closure, String sCom) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  Closure == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  Closure.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

      String s[] = { "0" };

      if  ( !s[0].equals(Closure) ) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

    }

    String sTot=""+Closure;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(sTot)) , sCom , this ,   118 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(10);

    response.put("Closure", (s[0]));
    response.put("FM_Total", (s[1]));
    response.put("TotA", (s[2]));
    response.put("TotB", (s[3]));
    response.put("TotC", (s[4]));
    response.put("TotD", (s[5]));
    response.put("TotE", (s[6]));
    response.put("TotF", (s[7]));
    response.put("TotG", (s[8]));
    response.put("TotH", (s[9]));

    return response;       
  }


  /**
   * Sends the fixed parameters "C,P" and discards the reply, returning an empty response.
   */
  public FiscalResponse cmd119v0b0() throws IOException {

    String _0="" ;

    _0+="C";
    _0+=",";
    _0+="P";

    customCommand(119, _0);  

    return new FiscalResponse(0);

  }


  /**
   * Prefix "C,R" with doc_num passed as the separate argument. The reply needs at least 4 fields.
   */
  public FiscalResponse cmd119v0b1( String doc_num) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  doc_num == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  doc_num.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(doc_num) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    String _0="" ;

    _0+="C";
    _0+=",";
    _0+="R";


    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , doc_num , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(4);

    response.put("F_RESULT", (s[0]));
    response.put("FDocs", (s[1]));
    response.put("DT", (s[2]));
    response.put("SK", (s[3]));

    return response;       
  }


  /**
   * Same as cmd119v0b1 except the prefix is "C,Z", and field 1 is stored as Doc_Num instead of
   * FDocs.
   */
  public FiscalResponse cmd119v0b2( String doc_num) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  doc_num == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  doc_num.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(doc_num) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    String _0="" ;

    _0+="C";
    _0+=",";
    _0+="Z";


    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , doc_num , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(4);

    response.put("F_RESULT", (s[0]));
    response.put("Doc_Num", (s[1]));
    response.put("DT", (s[2]));
    response.put("SK", (s[3]));

    return response;       
  }


  /**
   * Parameter is just "I". The reply must carry 7 fields or s[6] throws.
   */
  public FiscalResponse cmd119v1b0() throws IOException {

    String S =   customCommand(119, "I" );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(7);

    response.put("F_RESULT", (s[0]));
    response.put("Tot_Size", (s[1]));
    response.put("Used_Size", (s[2]));
    response.put("C1", (s[3]));
    response.put("C2", (s[4]));
    response.put("D1", (s[5]));
    response.put("D2", (s[6]));

    return response;       
  } 


  public FiscalResponse cmd119v2b0( String X, String INFO) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  X == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  X.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(X) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  INFO == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  INFO.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(INFO) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // Builds "R,<X>,"; for X = "3" the prefix is "R,3,", and INFO goes as the separate argument.
    String _0="" ;

    _0+="R";
    _0+=",";

    _0+=X + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , INFO , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    // Only the text before the first comma is used. Its first character is F_RESULT, index 1 is
    // skipped, and the rest from index 2 is THE_TEXT. For example, "P_abc" gives "P" and "abc". A
    // first field of length 1 or 0 makes substring throw StringIndexOutOfBoundsException.
    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  } 


  public FiscalResponse cmd119v2b1( String i_Text, String ToPos, String Symbol) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  i_Text == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  i_Text.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(i_Text) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  ToPos == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ToPos.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ToPos) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  Symbol == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  Symbol.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(Symbol) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // i_Text and ToPos are joined with no separator between them. For i_Text = "12" and ToPos =
    // "5", the prefix is "R,*125,". The device therefore sees the same string for ("1", "25") and
    // ("12", "5").
    String _0="" ;

    _0+="R";
    _0+=",";

    _0+="*";

    _0+=i_Text;

    _0+=ToPos + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , Symbol , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  } 


  public FiscalResponse cmd119v2b2( String nNum) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  nNum == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  nNum.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(nNum) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // The prefix is only "R,*", with nNum as the separate argument. The reply is parsed like the
    // other R variants.
    String _0="" ;

    _0+="R";
    _0+=",";

    _0+="*";


    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , nNum , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  } 


  public FiscalResponse cmd119v2b3( String X, String n, String str) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  X == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  X.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // X must be one of these six letters. The loop bound 6 must match the array length if the
      // set changes.
      String[] cXCAR =  { "A", "F", "N", "R", "S" , "X" };

      boolean isLegal=false;
      for (int idx=0; idx<6; idx++) 
      {

        if( cXCAR[idx].equals(X) ) { isLegal=true; break; }  

      } 
      if(!isLegal) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

      // n and str are only checked for non-empty; they are not checked to be integers.
      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

      if  (  str == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  str.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

    }

    String _0="" ;

    _0+="R";
    _0+=",";

    // X and n are joined without a comma. For X = "A" and n = "3", the prefix is "R,A3,".
    _0+=X;


    _0+=n + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , str , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  }  


  public FiscalResponse cmd119v3b0() throws IOException {

    // Sends "N" alone; the first reply field is split into result and text as in the R variants.
    String _0 = "N";

    String S =   customCommand(119, _0);  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  }


  /**
   * Prefix "P,<ID>," with StDt passed separately. The whole raw reply is stored as the single
   * field PrintedCount, without splitting.
   */
  public FiscalResponse cmd119v4b0( String ID, String StDt) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(StDt) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    String _0="" ;

    _0+="P";
    _0+=",";

    _0+=ID + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , StDt , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  }


  public FiscalResponse cmd119v4b1( String ID, String StDt) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(StDt) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // Differs from cmd119v4b0 only by the "<" after "P,". For ID = "5", the prefix is "P,<5,".
    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="<";


    _0+=ID + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , StDt , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  }


  public FiscalResponse cmd119v4b2( String ID, String StDt, String n) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(StDt) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(n) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // ID and StDt are joined without a separator. For ID = "5" and StDt = "10", the prefix is
    // "P,*510,", and n is passed separately.
    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="*";

    _0+=ID;

    _0+=StDt + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , n , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  }


  public FiscalResponse cmd119v4b3( String ID, String StDt, String n) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(StDt) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(n) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // Same as cmd119v4b2 with "<" before "*". For ID = "5" and StDt = "10", the prefix is
    // "P,<*510,".
    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="<";
    _0+="*";

    _0+=ID;

    _0+=StDt + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , n , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  
  } 


  public FiscalResponse cmd119v4b4( String ID) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // Prefix "P,*" with ID as the separate argument. cmd119v4b5 is the same with "P,<*".
    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="*";


    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , ID , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  
  }


  public FiscalResponse cmd119v4b5( String ID) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="<";
    _0+="*";

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , ID , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  } 


  /**
   * Here ID is a letter from the fixed set, not an integer, and StDt and n are only checked for
   * non-empty. For ID = "A" and StDt = "x", the prefix is "P,A,x,".
   */
  public FiscalResponse cmd119v4b6( String ID, String StDt, String n) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      String[] cXCAR =  { "A", "F", "N", "R", "S" , "X" };  
      boolean isLegal=false;
      for (int idx=0; idx<6; idx++) 
      {

        if( cXCAR[idx].equals(ID) ) { isLegal=true; break; }  

      } 
      if(!isLegal) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

    }

    String _0="" ;

    _0+="P";
    _0+=",";

    _0+=ID + "," ;

    _0+=StDt + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , n , this ,   119 );  

    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  
  } 


  /**
   * Same as cmd119v4b6 with "<" after "P,". For example, "P,<A,x,".
   */
  public FiscalResponse cmd119v4b7( String ID, String StDt, String n) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      String[] cXCAR =  { "A", "F", "N", "R", "S" , "X" };  

      boolean isLegal=false;
      for (int idx=0; idx<6; idx++) 
      {

        if( cXCAR[idx].equals(ID) ) { isLegal=true; break; }  

      } 
      if(!isLegal) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

    }

    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="<";


    _0+=ID + "," ;

    _0+=StDt + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , n , this ,   119 );  

    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  }


  /**
   * No input checks at all. A null str_P is sent as the text "null", and the reply is discarded.
   */
  public FiscalResponse cmd120v0b0( String str_P) throws IOException {

    customCommand(120, "" + str_P);  

    return new FiscalResponse(0);

  }


  /**
   * The raw reply is returned whole as RotRec. cmd124v0b0 does the same with command 124.
   */
  public FiscalResponse cmd122v0b0() throws IOException {  

    String S =   customCommand(122, "" );  


    return ViewUtils2.newFiscalResponseWithField(1 , "RotRec" , S);  

  }


  public FiscalResponse cmd123v0b0( String Info_P) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  Info_P == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  Info_P.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // With checks on, text longer than 100 characters is rejected with -10502 before auto-cut is
      // reached.
      if  (  Info_P.length() > 100  ) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    }

    // Auto-cut applies only when checks did not already reject the text, so it matters mostly with
    // checks off. There, a null Info_P throws NullPointerException at length().
    if  ( this.getAutoCutInputParams() ) 
    {

      if  (  Info_P.length() > 100  )
        Info_P = Info_P.substring(0, 100);      

    }
    else 
    { 

      // Without auto-cut the text is passed on unchanged apart from null becoming "null"; text
      // over 100 characters is not shortened.
      String _0="" ;
      _0 += Info_P;
      Info_P = _0;

    }   

    customCommand(123, Info_P);  

    return new FiscalResponse(0);

  }


  public FiscalResponse cmd124v0b0() throws IOException {  

    String S =   customCommand(124, "" );  


    return ViewUtils2.newFiscalResponseWithField(1 , "RotRec" , S);  

  } 


  /**
   * The reply must have at least 4 comma-separated fields, mapped by position to Left, RegDtTm,
   * EndDate and EIK.
   */
  public FiscalResponse cmd36v0b0() throws IOException {

    String S =   customCommand(36, "" );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(4);

    response.put("Left", (s[0]));  
    response.put("RegDtTm", (s[1]));
    response.put("EndDate", (s[2]));
    response.put("EIK", (s[3]));
    return response;       
  }
}
