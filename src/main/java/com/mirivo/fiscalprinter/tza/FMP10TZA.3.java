package com.mirivo.fiscalprinter.tza;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Each wrapper checks its inputs only when getChkInputParams() is true. It joins the parameters
 * with commas, sends them through customCommand under the printer command number, and maps the
 * comma-split reply to named fields by position. The error codes are -10500 for null or empty,
 * -10510 for not an integer, -10511 for above the maximum, -10512 for below the minimum, and
 * -10502 for too long.
 */
public class FMP10TZA extends FPBase {
       
    public FiscalResponse cmd114vb11 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        // Null is tested before length() so that a null reports -10500 rather than a
        // NullPointerException. With checking off, none of these tests run and the value is passed
        // on as given.
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      // The constant 8 selects a two-field reply, ErrorCode and DT. cmd114vb9 sends 6 and reads
      // the same two fields.
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "8");
    
      String ASource = customCommand(114, AReturnValue);
    
      // If the reply splits into fewer than two parts, strings2[1] throws
      // ArrayIndexOutOfBoundsException, because no length check is made. The same holds for every
      // positional read in this class.
      String[] strings2 = split(ASource, new String[]{","});
    
      // The size passed to FiscalResponse equals the number of fields put below. Keep the two in
      // step when adding or removing a field.
      FiscalResponse r = new FiscalResponse(2);
      r.put("ErrorCode", strings2[0]);
      r.put("DT", strings2[1]);
      return r;
    }
          
    public FiscalResponse cmd114vb2 (
        String AReportType,
        String AEKLZChk
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReportType == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReportType.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReportType) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
        if (AEKLZChk == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEKLZChk.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AEKLZChk) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      // The fixed "1" after the report type selects the Tot reply layout. With AReportType "0" the
      // prefix is "0,1,", and AEKLZChk follows it. cmd114vb4 and cmd114vb6 use "2" and "3" and
      // read the Net and Tax layouts. The single-argument cmd114vb3 and cmd114vb5 send the same 2
      // and 3 and read the same layouts, so each constant must stay paired with its field list.
      String prefix = 
                 String.valueOf(
                 String.valueOf(
                 String.valueOf("" + AReportType).concat(",")).concat(
                 "1")).concat(",");
      String ASource = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(prefix)), AEKLZChk, this, 114);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      // Nine fields are read, indexes 0 to 8, so the reply must split into at least nine parts.
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("TotA", strings2[3]);
      r.put("TotB", strings2[4]);
      r.put("TotC", strings2[5]);
      r.put("TotD", strings2[6]);
      r.put("TotE", strings2[7]);
      r.put("TotF", strings2[8]);
      return r;
    }
          
    public FiscalResponse cmd114vb3 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "2");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("NetA", strings2[3]);
      r.put("NetB", strings2[4]);
      r.put("NetC", strings2[5]);
      r.put("NetD", strings2[6]);
      r.put("NetE", strings2[7]);
      r.put("NetF", strings2[8]);
      return r;
    }
          
    public FiscalResponse cmd114vb4 (
        String AReportType,
        String AEKLZChk
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReportType == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReportType.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReportType) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
        if (AEKLZChk == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEKLZChk.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AEKLZChk) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      // "2" here and in cmd114vb3 both lead to the Net fields; with AReportType "0" the prefix is
      // "0,2,".
      String prefix = 
                 String.valueOf(
                 String.valueOf(
                 String.valueOf("" + AReportType).concat(",")).concat(
                 "2")).concat(",");
      String ASource = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(prefix)), AEKLZChk, this, 114);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("NetA", strings2[3]);
      r.put("NetB", strings2[4]);
      r.put("NetC", strings2[5]);
      r.put("NetD", strings2[6]);
      r.put("NetE", strings2[7]);
      r.put("NetF", strings2[8]);
      return r;
    }
          
    public FiscalResponse cmd114vb5 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "3");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("TaxA", strings2[3]);
      r.put("TaxB", strings2[4]);
      r.put("TaxC", strings2[5]);
      r.put("TaxD", strings2[6]);
      r.put("TaxE", strings2[7]);
      r.put("TaxF", strings2[8]);
      return r;
    }
          
    public FiscalResponse cmd114vb6 (
        String AReportType,
        String AEKLZChk
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReportType == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReportType.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReportType) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
        if (AEKLZChk == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEKLZChk.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AEKLZChk) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      // "3" here and in cmd114vb5 both lead to the Tax fields; with AReportType "0" the prefix is
      // "0,3,".
      String prefix = 
                 String.valueOf(
                 String.valueOf(
                 String.valueOf("" + AReportType).concat(",")).concat(
                 "3")).concat(",");
      String ASource = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(prefix)), AEKLZChk, this, 114);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("TaxA", strings2[3]);
      r.put("TaxB", strings2[4]);
      r.put("TaxC", strings2[5]);
      r.put("TaxD", strings2[6]);
      r.put("TaxE", strings2[7]);
      r.put("TaxF", strings2[8]);
      return r;
    }
          
    public FiscalResponse cmd114vb7 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "4");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      // Subtype 4 returns eight fields, with Clos first and the record counters after it. The
      // indexes must match the reply order.
      FiscalResponse r = new FiscalResponse(8);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("DecRec", strings2[2]);
      r.put("ResetRec", strings2[3]);
      r.put("HeaderRec", strings2[4]);
      r.put("TechIntervRec", strings2[5]);
      r.put("FMDisc", strings2[6]);
      r.put("PRNDisc", strings2[7]);
      return r;
    }
          
    public FiscalResponse cmd114vb8 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "5");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      // Subtype 5 returns ten fields. The six rate fields sit between VATEnabled and DT, so DT is
      // read from index 9.
      FiscalResponse r = new FiscalResponse(10);
      r.put("ErrorCode", strings2[0]);
      r.put("DecimalsCount", strings2[1]);
      r.put("VATEnabled", strings2[2]);
      r.put("PercA", strings2[3]);
      r.put("PercB", strings2[4]);
      r.put("PercC", strings2[5]);
      r.put("PercD", strings2[6]);
      r.put("PercE", strings2[7]);
      r.put("PercF", strings2[8]);
      r.put("DT", strings2[9]);
      return r;
    }
          
    public FiscalResponse cmd114vb9 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "6");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("ErrorCode", strings2[0]);
      r.put("DT", strings2[1]);
      return r;
    }
          
    public FiscalResponse cmd115vb0 (
        String ALine,
        String ALineText
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALine == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALine.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          // Line numbers for command 115 run from 0 to 95, and both bounds are checked.
          if (toInt(ALine) > 95) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(ALine) < 0) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
        if (ALineText == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALineText.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
      }
      
      ALine = ViewUtils2.concatWithBuilderThree("", ALine, ",");
      // The payload is the line number, a comma, then the text. The printer reply is discarded and
      // an empty response is returned.
      customCommand(115, new StringBuilder(String.valueOf(ALine)).append(ALineText).toString());
      return new FiscalResponse(0);
    }
          
    public FiscalResponse cmd115vb1 (
        String ALine
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALine == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALine.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(ALine) > 95) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(ALine) < 0) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
      }
      
      // The leading "R" sets this read apart from the write in cmd115vb0, which starts the command
      // 115 payload with the line number instead. The reply comes back whole as RowData and is not
      // split.
      ALine = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf("R")), ALine, this, 115);
      return ViewUtils2.newFiscalResponseWithField(1, "RowData", ALine);
    }
          
    public FiscalResponse cmd38v0b0 (
       ) throws IOException {
  
      // Command 38 takes no parameters and returns the same two counters as command 39.
      String ASource = customCommand(38, "");
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("RecCnt", strings2[0]);
      r.put("GlobRecCnt", strings2[1]);
      return r;
    }
          
    public FiscalResponse cmd39v0b0 (
       ) throws IOException {
  
      String ASource = customCommand(39, "");
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("RecCnt", strings2[0]);
      r.put("GlobRecCnt", strings2[1]);
      return r;
    }
          
    public FiscalResponse cmd41v0b0 (
        String ALogo
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        // With checking on, a logo longer than 8 throws here. So the auto-cut branch below only
        // ever shortens a value when checking is off. ALogo must not be null while either flag is
        // set, because length() is called on it. An empty logo is accepted.
        if (ALogo.length() > 8) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
      }
      
      if (getAutoCutInputParams() == true) {
        if (ALogo.length() > 8) {
          StringBuilder b = new StringBuilder("");
          ALogo = m0_2.q(ALogo, 0, 8, b);
        }
      } else {
        // Without auto-cut, the logo is passed through concatTwo at any length. With auto-cut on
        // and a length of 8 or less, it is sent unchanged.
        ALogo = ViewUtils2.concatTwo("", ALogo);
      }
      return ViewUtils2.tzaCustomCommandResponse(this, 41, ALogo, 0);
    }
          
    public FiscalResponse cmd41v0b1 (
       ) throws IOException {
  
      // This sends command 41 with an empty payload and no logo argument.
      return ViewUtils2.tzaCustomCommandResponse(this, 41, "", 0);
    }
          
    public FiscalResponse cmd42v0b0 (
        String ALogo
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALogo == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALogo.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        // This follows the same order as cmd41v0b0. Checking rejects more than 28 characters
        // before auto-cut could shorten them, so the cut only takes effect with checking off.
        if (ALogo.length() > 28) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
      }
      
      if (getAutoCutInputParams() == true) {
        if (ALogo.length() > 28) {
          StringBuilder b = new StringBuilder("");
          ALogo = m0_2.q(ALogo, 0, 28, b);
        }
      } else {
        ALogo = ViewUtils2.concatTwo("", ALogo);
      }
      return ViewUtils2.tzaCustomCommandResponse(this, 42, ALogo, 0);
    }
          
    public FiscalResponse cmd43v0b0 (
        String ALineID,
        String ALine
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALineID == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALineID.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALine == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALine.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
      }
      
      ALineID = ViewUtils2.concatWithBuilderThree("", ALineID, ",");
      customCommand(43, new StringBuilder(String.valueOf(ALineID)).append(ALine).toString());
      return new FiscalResponse(0);
    }
          
    public FiscalResponse cmd43v0b1 (
        String ALineID
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALineID == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALineID.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
      }
      
      // Only the ID is sent, without the comma and text that cmd43v0b0 adds. The reply is returned
      // unsplit under FP_ANSWER. ALineID has no range check in either command 43 method.
      String AReturnValue = customCommand(43, "" + ALineID);
      return ViewUtils2.newFiscalResponseWithField(1, "FP_ANSWER", AReturnValue);
    }
          
    public FiscalResponse cmd44v0b0 (
        String ALineID
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALineID == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALineID.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          // Line IDs for command 44 run from 1 to 99, unlike the 0 to 95 used by command 115.
          if (toInt(ALineID) > 99) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(ALineID) < 1) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
      }
      
      customCommand(44, "" + ALineID);
      return new FiscalResponse(0);
    }
          
    public FiscalResponse cmd48v0b0 (
        String ADepartmentNum,
        String AOpNum,
        String AOpPass
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ADepartmentNum == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ADepartmentNum.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          // The department is limited to 1 to 16. AOpNum and AOpPass have upper bounds only.
          if (toInt(ADepartmentNum) > 16) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(ADepartmentNum) < 1) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
        if (AOpNum == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AOpNum.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(AOpNum) > 99999999) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
        if (AOpPass == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AOpPass.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(AOpPass) > 99999) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
      }
      
      
      ADepartmentNum = ViewUtils2.concatWithBuilderThree("", ADepartmentNum, ",");
      AOpNum = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(ADepartmentNum)), AOpNum, ",");
      // From here on AOpPass holds the printer reply, not the password. The split below reads it
      // through ASource.
      AOpPass = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(AOpNum)), AOpPass, this, 48);
    
      String ASource = AOpPass;
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("RecCnt", strings2[0]);
      r.put("GlobRecCnt", strings2[1]);
      return r;
    }
          
    public FiscalResponse cmd48v0b1 (
        String AID,
        String AOpPass,
        String AStartDate,
        String AEndDate,
        String AStartTime,
        String AEndTime,
        String ASeparator,
        String AText
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AID == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AID.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(AID) > 16) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(AID) < 1) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
        if (AOpPass == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AOpPass.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          // This password limit is 99999999, while cmd48v0b0 caps its AOpPass at 99999. Neither
          // method checks a lower bound for the password.
          if (toInt(AOpPass) > 99999999) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
        if (AStartDate == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AStartDate.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          // Only the start date has a numeric limit. End date, both times, separator and text are
          // checked only for being present and non-empty.
          if (toInt(AStartDate) > 99999) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
        if (AEndDate == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEndDate.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AStartTime == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AStartTime.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEndTime == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEndTime.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ASeparator == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ASeparator.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AText == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AText.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
      }
      
      
      // Each step appends to the string built by the step before it, so the order of these
      // assignments is the field order sent. That order is ID, password, start date, end date,
      // start time, end time, separator, then text. Reordering the lines reorders the fields.
      AID = ViewUtils2.concatWithBuilderThree("", AID, ",");
      AOpPass = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AID)), AOpPass, ",");
      AStartDate = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AOpPass)), AStartDate, ",");
      AEndDate = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AStartDate)), AEndDate, ",");
      AStartTime = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AEndDate)), AStartTime, ",");
      AEndTime = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AStartTime)), AEndTime, ",");
      ASeparator = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AEndTime)), ASeparator, ",");
      // AText is overwritten with the printer reply, which is then split through ASource.
      AText = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(ASeparator)), AText, this, 48);
    
      String ASource = AText;
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("RecCnt", strings2[0]);
      r.put("GlobRecCnt", strings2[1]);
      return r;
    }    
  }
