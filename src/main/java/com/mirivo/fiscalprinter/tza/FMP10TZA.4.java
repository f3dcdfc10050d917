package com.mirivo.fiscalprinter.tza;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Builds the text payloads of command 49 for each variant below and sends them through
 * customCommand. Input is checked only when getChkInputParams() is true. Over-long text goes
 * through m0_2.q only when getAutoCutInputParams() is true.
 */
public class FMP10TZA extends FPBase {

/*
		Input:
		 argCode - A, B, C, D or E
		 argDiscount - double MAX 99999999

	Cmd: CTRL+I code1 opt1
*/

public FiscalResponse cmd49v0b0(String argCode, String argDiscount) throws IOException {
 // With checks off, values go into the payload unchanged. StringBuilder.append turns a null
 // argCode or argDiscount into the text "null".
 if(getChkInputParams()){
  // Null and empty both give -10500, so the code alone does not tell them apart.
  if(argCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
  if(argCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
  String[] allowedValues = {"A", "B", "C", "D", "E"};
  boolean isAllowedValue = false;
  for(int i = 0; i < allowedValues.length; i++)
  {
   // The match is exact and case-sensitive against one letter, so "a" or "AB" fails with -10504.
   if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
  }
  if(!isAllowedValue) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
  if(argDiscount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
  if(argDiscount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
  // Only an upper bound is checked, and it is inclusive: 99999999 passes and 100000000 fails.
  // Negative values pass.
  if(toDouble(argDiscount) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
 }
  // Payload is a tab, then the code, then the value: "B" and "10" give "\tB10".
  String argName0 = new StringBuilder(String.valueOf("\t")).append(argCode).toString();
  this.customCommand(49, new StringBuilder(argName0).append(argDiscount).toString());
  // The reply of customCommand is not read and this always returns FiscalResponse(0), so a failure
  // reaches the caller only as an exception.
  return new FiscalResponse(0);
}



/*
		Input:
		 argName - Text1 length 28
		 argName2 - Text2 length 28
		 argCode - A, B, C, D or E
		 argOpt1 - double  MAX 99999999
		 argOpt2 - double  MAX 99999999
		 argOpt3 - text length 8
		 argOpt4 - a numeric value from -99 to 99
		 
	Cmd: Text1 LF Text2 CTRL+I code1 opt1 * opt2 # opt3 , opt4
*/

    public FiscalResponse cmd49v0b1(
		String argName,			String argName2,		String argCode,			String argOpt1,			String argOpt2,
		String argOpt3,			String argOpt4)
		throws IOException 
	{
  
 
  // argName0 accumulates the payload. Starting it as argName keeps Text1 when auto-cut is on and
  // Text1 fits in 28 characters.
  String argName0=argName;
  String argName3="\n";
  String argName4="\t";
  String argName5="*";
  String argName6="#";
  String argName8=",";
  FiscalResponse response = null;
 // Checks run in payload order, so the first failing field decides the error code.
 if(getChkInputParams()){
     // -10500 means null or empty and -10502 means too long. 28 characters pass, 29 fail.
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	  if(argName2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 // opt2 over the limit reports -10508, while opt1 and opt4 over the limit report -10506.
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 // opt3 must be 1 to 8 characters.
	 if((argOpt3.length() > 8)) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	 if(argOpt4 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt4.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 // opt4 range is -99 to 99 inclusive. Above it gives -10506, below it -10507.
	 if(toDouble(argOpt4) > 99) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }
	 if(toDouble(argOpt4) < -99) { throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); }
 }

 // With checks on, a Text1 over 28 characters has already thrown, so cutting matters only when
 // checks are off. With checks off and auto-cut on, a null argName throws NullPointerException at
 // length().
 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		// Nothing precedes Text1, so the builder starts empty.
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  // LF splits Text1 from Text2, and the tab comes only after Text2.
  argName0+=(argName3);
  
  if(this.getAutoCutInputParams()){
	if(argName2.length() > 28){
		// The payload so far goes in as the builder and the result replaces argName0. Text1 and
		// the LF are carried only through that builder.
		argName0 = m0_2.q(argName2, 0, 28, new StringBuilder(argName0));
	}
	else
		argName0 += argName2;
  }
  else
	{argName0 = new StringBuilder(argName0).append(argName2).toString();}
   argName0+=(argName4);
  
  argName0 = new StringBuilder(argName0).append(argCode).toString();
 
  // Order matters: opt1 with '*', then opt2 with '#', as in the header layout.
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);

  if(this.getAutoCutInputParams()){
	if(argOpt3.length() > 8){
		// Only an opt3 longer than 8 characters goes through m0_2.q. Shorter text is appended as
		// is.
		argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
	} else {
		argName0 += argOpt3;
	}	
  }
  else
	{argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
  
  // This variant puts a comma before opt4. cmd49v0b2 uses a semicolon and a wider opt4 range.
  argName0 +=(argName8);
  
  argName0 = new StringBuilder(argName0).append(argOpt4).toString();
  
  
  this.customCommand(49, argName0);
 
	// The customCommand reply is ignored and a fixed FiscalResponse(0) is returned.
	response = new FiscalResponse(0);
 return response;
 
 }

/*
		argName - Text1 length 28
		argName2 - Text2 length 28
		argCode - A to E char
		argOpt1 double MAX 99999999
		argOpt2 double MAX 99999999
		argOpt3 text length 8

	Cmd:  Text1 LF Text2 CTRL+I code1 opt1 * opt2 # opt3

	*/

   public FiscalResponse cmd49v0b10(
		String argName,			String argName2,		String argCode,			String argOpt1,			String argOpt2,
		String argOpt3)
		throws IOException 
	{
  
 
  String argName0=argName;
  String argName3="\n";
  String argName4="\t";
  String argName5="*";
  String argName6="#";
 // Same checks as cmd49v0b1, without opt4.
 if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	  if(argName2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) {  throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
 }

 // Cutting only has an effect with checks off, since checks on already reject Text1 over 28
 // characters.
 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  argName0+=(argName3);
  
  if(this.getAutoCutInputParams()){
	if(argName2.length() > 28){
		// The result replaces argName0, so the Text1 and LF prefix is handed over in the builder.
		argName0 = m0_2.q(argName2, 0, 28, new StringBuilder(argName0));
	}
	else
		argName0 += argName2;
  }
  else
	{argName0 = new StringBuilder(argName0).append(argName2).toString();}
   argName0+=(argName4);
  
  argName0 = new StringBuilder(argName0).append(argCode).toString();
 
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);
 
      if(this.getAutoCutInputParams()){
		if(argOpt3.length() > 8){
			argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
		}
		else
			argName0 += argOpt3;
      }
      else
	    {argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
	// Unlike cmd49v0b1, the result comes from ViewUtils2.tzaCustomCommandResponse rather than a
	// fixed FiscalResponse(0).
	return ViewUtils2.tzaCustomCommandResponse(this,49,argName0, 0);

 }

/*
		argName - Text1 length 28
		argCode - A to E char
		argOpt1 double MAX 99999999
		argOpt2 double MAX 99999999
		argOpt3 text length 8

	Cmd:  Text1 CTRL+I code1 opt1 * opt2 # opt3

	*/

 public FiscalResponse cmd49v0b11(
		String argName,			String argCode,			String argOpt1,			String argOpt2,	String argOpt3)
		throws IOException 
	{
  
 
  String argName0=argName;
  String argName4="\t";
  String argName5="*";
  String argName6="#";
 // Single-line variant with no Text2, so only Text1 is limited to 28 characters.
 if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) {  throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
 }


 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  // With no Text2 and no LF, the tab follows Text1 directly.
  argName0+=(argName4);
  
	argName0 = new StringBuilder(argName0).append(argCode).toString();
 
   argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
   argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);
 
      if(this.getAutoCutInputParams()){
		if(argOpt3.length() > 8){
			argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
		}
		else
			argName0 += argOpt3;
      }
      else
	    {argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
	// Result comes from ViewUtils2.tzaCustomCommandResponse, as in cmd49v0b10.
	return ViewUtils2.tzaCustomCommandResponse(this,49,argName0, 0);

 }


   /*
		argName - Text1 length 28
		argName2 - Text2 length 28
		argCode - A to E char
		argOpt1 double MAX 99999999
		argOpt2 double MAX 99999999
		argOpt3 text length 8
		argOpt4 double from -99999999 to 99999999

	Cmd:  Text1 LF Text2 CTRL+I code1 opt1 * opt2 # opt3 ; opt4

	*/

    public FiscalResponse cmd49v0b2(
		String argName,			String argName2,		String argCode,			String argOpt1,			String argOpt2,
		String argOpt3,			String argOpt4)
		throws IOException 
	{
  
 
  String argName0=argName;
  String argName3="\n";
  String argName4="\t";
  String argName5="*";
  String argName6="#";
  // Semicolon before opt4, where cmd49v0b1 uses a comma.
  String argName8=";";
  FiscalResponse response = null;
 if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	  if(argName2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) {  throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	 if(argOpt4 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt4.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 // opt4 range is -99999999 to 99999999 inclusive. Above it gives -10506, below it -10507.
	 if(toDouble(argOpt4) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }
	 if(toDouble(argOpt4) < -99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); }
 }

 // Cutting only has an effect with checks off. With checks off and auto-cut on, a null argName
 // throws NullPointerException at length().
 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  argName0+=(argName3);
  
  if(this.getAutoCutInputParams()){
	if(argName2.length() > 28){
		// The payload so far goes in as the builder and the result replaces argName0.
		argName0 = m0_2.q(argName2, 0, 28, new StringBuilder(argName0));
	}
	else
		argName0 += argName2;
  }
  else
	{argName0 = new StringBuilder(argName0).append(argName2).toString();}
   argName0+=(argName4);
    
  argName0 = new StringBuilder(argName0).append(argCode).toString();
 
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);
 
      if(this.getAutoCutInputParams()){
		if(argOpt3.length() > 8){
			argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
		}
		else
			argName0 += argOpt3;
      }
      else
	    {argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
   
        argName0 +=(argName8);

  argName0 = new StringBuilder(argName0).append(argOpt4).toString();
  
  // The customCommand reply is ignored, and any failure must surface as an exception.
  this.customCommand(49, argName0);
 
	response = new FiscalResponse(0);
 return response;
 
 }


	
   /*
		argName - Text1 length 28
		argCode - A to E char
		argOpt1 double MAX 99999999
		argOpt2 double MAX 99999999
		argOpt3 text length 8
		argOpt4 double from -99999999 to 99999999

	Cmd:  Text1 CTRL+I code1 opt1 * opt2 # opt3 ; opt4

	*/

 public FiscalResponse cmd49v0b3(
		String argName,			String argCode,			String argOpt1,			String argOpt2,	String argOpt3, String argOpt4)
		throws IOException 
	{
  
 
  String argName0=argName;
  String argName4="\t";
  String argName5="*";
  String argName6="#";
  // Semicolon before opt4, matching cmd49v0b2 but without Text2.
  String argName8=";";
  FiscalResponse response = null;
  
  if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) {  throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	 if(argOpt4 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt4.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 // opt4 range is -99999999 to 99999999 inclusive. Above it gives -10506, below it -10507.
	 if(toDouble(argOpt4) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }
	 if(toDouble(argOpt4) < -99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); }
 }
 // Cutting matters only with checks off, since checks on reject Text1 over 28 characters.
 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  // No LF here, so the tab follows Text1 directly.
  argName0+=(argName4);
  
	argName0 = new StringBuilder(argName0).append(argCode).toString();
 
   argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
   argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);
 
      if(this.getAutoCutInputParams()){
		if(argOpt3.length() > 8){
			argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
		}
		else
			argName0 += argOpt3;
      }
      else
	    {argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
   
        argName0 +=(argName8);

  argName0 = new StringBuilder(argName0).append(argOpt4).toString();
  
  // The customCommand reply is ignored and a fixed FiscalResponse(0) is returned.
  this.customCommand(49, argName0);
 
	response = new FiscalResponse(0);
 return response;
 
 }

}
