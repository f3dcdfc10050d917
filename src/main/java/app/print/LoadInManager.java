/*
 * Runs the end-of-round load-in for a route's van stock. It reads route inventory through SQL and
 * stored procedures, computes end stock, saves an inventory transaction control row plus per-item
 * transaction detail rows, and then switches AppMode to close the round or the day. Route and
 * inventory keys come from static fields, and the detailKey field is set by setTransactionControl,
 * so that call must come before updateLeftOverStock or setItemTransactionAndUpdateRouteInventory,
 * which write the key into each detail row. sendSoapRequest separately serializes a SOAP envelope,
 * POSTs it and parses the reply back into the envelope. Each method other than sendSoapRequest
 * catches and logs its exceptions instead of throwing.
 */
package app.print;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.data.AppMode;
import app.data.CallSummaryStore;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartDayManager;

import app.error.ViewUtils2;
import app.http.HttpStatusException;
import app.report.CustomerReportPrinter;
import app.soap.SoapEnvelope;
import app.soap.SoapObject;
import app.soap.SoapParameter;
import app.soap.header.SoapHeader;
import app.soap.message.HeaderEntry;
import app.soap.message.SoapFault11;
import app.soap.message.SoapFault12;
import app.soap.parse.SoapParser;
import app.soap.parse.SoapSerializer;
import app.ui3.StockItem;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public final class LoadInManager {
	/**
	 * Typed as Object: the database methods cast it to VelmetixPreSalesMain, while sendSoapRequest
	 * casts it to String and uses it as the request URL.
	 */
	public Object app;
	/**
	 * Cast to Context by most methods, but to HashMap in sendSoapRequest, where its entries become
	 * namespace prefixes.
	 */
	public Object context;
	/**
	 * Key returned by TransactionControl.save(); each RtInventoryTransactionDetail row written
	 * here carries it, and sendSoapRequest also uses it as the connect timeout.
	 */
	public int detailKey;

	/**
	 * The cast throws ClassCastException if the application object is not a VelmetixPreSalesMain.
	 */
	public LoadInManager(Context context) {
		this.app = (VelmetixPreSalesMain) context.getApplicationContext();
		this.context = context;
	}

	/**
	 * Returns true only when loadInMode is 1 and either roundStatus is not 2 or the cashier check
	 * passes; the check runs only for status 2. For example, status 2 with an unvalidated cashier
	 * gives false for any mode, and an exception also gives false.
	 */
	public boolean isEndRoundAllowed() {
		boolean returnVal = false;
		try {
			
			if (RouteSettings.roundStatus != 2 || DbCommon.isCashierValidated(((Context) context))) {
				if (RouteSettings.loadInMode == 1)
					returnVal = true;
			}
			
		} catch (Exception e) {
			AppHelper.logException("IsEndRoundAllowed", e, this.getClass().getSimpleName());
		}
		return returnVal;
	}

	/**
	 * The caller owns the returned cursor, which stays null if the query threw. Only base-unit
	 * products (ISBUOM = 1) with some load, transfer, previous stock, return, damage or spoil
	 * movement are listed.
	 */
	public Cursor getInLoadInfo() {
		Cursor cursor = null;
		try {
			// TotalStock starts from PrevStockQty and CurrentStockQty from EndStockQty. For load
			// 10, add 2, cut 1, transfer in 3, sale 5, return 1, previous 4, spoils 1: 10+1+3-4+3
			// gives 13. The four zero columns are placeholders for counts filled in later.
			String sql = 
					" SELECT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.EANNumber,B.UnitsOfMeasure,  "
					+ " Round(A.LoadQty + (A.LoadAddQty - A.LoadCutQty) + (A.TransferIn - A.TransferOut) "
					+ "-(A.SaleQty - A.ReturnQty) + (A.PrevStockQty - A.VanSpoilsQty),3) AS TotalStock, "
					+ "CAST(0 as FLOAT) AS LIPICount, \tCAST(0 as FLOAT) AS UnloadQty, CAST(0 as FLOAT) AS DamagedUnloadQty, CAST(0 as FLOAT) AS VanSpoilReturnsQty, "
					+ " \t"
					+ "Round(A.LoadQty + (A.LoadAddQty - A.LoadCutQty) +  (A.TransferIn - A.TransferOut) - (A.SaleQty - A.ReturnQty) + (A.EndStockQty - A.VanSpoilsQty),3) AS CurrentStockQty "
					+ "\tFROM RtRouteInventory AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber "
					+ "WHERE B.ISBUOM = 1 AND A.RouteKey = " + RouteControlRepository.routeKey
					+ " AND   A.InventoryKey = " + RtDocumentPrinter.inventoryKey + " "
					+ "AND "
					+ "((A.LoadQty + A.LoadAddQty - A.LoadCutQty <> 0) OR (A.TransferIn <> 0) OR (A.PrevStockQty <> 0) OR (A.ReturnQty <> 0) OR \t(A.DamagedAddQty - A.DamagedCutQty <> 0) OR (A.VanSpoilsQty - A.VanSpoilReturnsQty <> 0))";
			String sqlOrderBy = " ORDER BY B.HierarchyCode,B.ItemCode";
			if (sql != null && !sql.equals("")) {
				// The batch filter for route type 7 must be appended before ORDER BY so it extends
				// the WHERE clause.
				if (RouteControlRepository.routeType == 7)
					sql += " AND B.IsBatchManaged <> 2";
				sql += sqlOrderBy;
				cursor = ((VelmetixPreSalesMain) app).database.rawQuery(
						sql);
			}
		} catch (Exception e) {
			AppHelper.logException("getInLoadInfo", e, this.getClass().getSimpleName());
		}
		return cursor;
	}

	/**
	 * End stock is calculated first so EndStockQty is current before updateLeftOverStock copies
	 * it, and the control row is saved next so detailKey exists for the detail rows.
	 */
	public void automaticLoadIn() {
		try {
			calculateEndStock();
			setTransactionControl();
			if (RouteSettings.leftOverEnabled != 0)
				updateLeftOverStock();
			 AppMode.mode = 4;
			 new AppMode((Context) this.context).execute();
		} catch (Exception e) {
			AppHelper.logException("automaticLoadIn", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Saves a type 3 control row numbered one past the current inventory number. For example,
	 * number 41 produces document 42 and then the counter becomes 42 in memory and in the stored
	 * prefix counter. If save throws, neither counter moves and detailKey keeps its old value.
	 */
	public void setTransactionControl() {
		Context context = (Context) this.context;
		try {
			TransactionControl transactionControl = new TransactionControl(
					context);
			transactionControl.transactionType = 3;
			transactionControl.inventoryKey = RtDocumentPrinter.inventoryKey;
			transactionControl.documentNumber = RtDocumentPrinter.inventoryNumber + 1;
			transactionControl.documentPrefix = RtDocumentPrinter.inventoryPrefix;
			transactionControl.userId = UserAuthenticator.userId;
			detailKey = transactionControl.save();
			
			RtDocumentPrinter.inventoryNumber++;
			RtDocumentPrinter.incrementDocumentNumber(context,
					"InventoryPrefix");
		} catch (Exception e) {
			AppHelper.logException("setTransactionControl", e, this.getClass().getSimpleName());
		}
	}

	public void calculateEndStock() {
		VelmetixPreSalesMain app =(VelmetixPreSalesMain)this.app;
		LinkedHashMap<String, String> calculateEndStockParams = new LinkedHashMap<String, String>();
		try {
			calculateEndStockParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
			calculateEndStockParams.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
			app.database.runProcedure("clsInLoad_calculateEndStock",
									calculateEndStockParams);

			// The rounding procedure runs only when roundQty is 1, after the base procedure and
			// with the same parameter map.
			if (LocationSettings.roundQty == 1) {
				app.database.runProcedure("clsInLoad_calculateEndStock_RoundQty",
										calculateEndStockParams);
			}
		} catch (Exception e) {
			AppHelper.logException("calculateEndStock", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Copies EndStockQty of every inventory row for this route and inventory into type 6 detail
	 * rows under detailKey. It then sets UnloadQty to that same end stock. The insert runs first
	 * and reads EndStockQty before the update.
	 */
	public void updateLeftOverStock() {
		VelmetixPreSalesMain app =(VelmetixPreSalesMain) this.app;
		try {
			//create the item transaction line
			String sql=	"INSERT INTO RtInventoryTransactionDetail ("+
						" RouteKey,DetailKey,TransactionTypeCode,ItemNumber,ActualQuantity) "+
						"SELECT "+ RouteControlRepository.routeKey+","+
						detailKey+","+
						6+	","+
						"ItemNumber,EndStockQty AS ActualQuantity "+
						"FROM RtRouteInventory WHERE RouteKey = "+RouteControlRepository.routeKey+" AND InventoryKey = "+RtDocumentPrinter.inventoryKey+"";
			app.database.execSql(sql);
			//Update Route Inventory
			sql=" UPDATE RtRouteInventory SET UnloadQty = EndStockQty WHERE RouteKey = "+RouteControlRepository.routeKey+" AND InventoryKey = "+RtDocumentPrinter.inventoryKey+"";
			app.database.execSql(sql);
			
		} catch (Exception e) {
			ViewUtils2.logErrorWithSimpleName(((Context) context), "Update_LeftOverStock", e);
		}

	}

	public void submitCheckerLoadIn() {
		try {
			calculateEndStock();
			setTransactionControl();
			// Mode 0 posts the counted quantities from Load_PI_Check. Any other mode falls back to
			// left-over posting, and only when that is enabled.
			if (RouteSettings.loadInMode == 0)
				setItemTransactionAndUpdateRouteInventory();
			else{
				if (RouteSettings.leftOverEnabled != 0)
					updateLeftOverStock();
			}
			AppMode.mode = 4;
			new AppMode((Context) this.context).execute();
			
		} catch (Exception e) {
			AppHelper.logException("submitCheckerLoadIn", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Works through the shared static Load_PI_Check.items list. For each item with a nonzero
	 * pendingQty, it adds the quantity to LIPICount through a procedure, then inserts a type 6
	 * detail row under detailKey. An exception stops the loop, leaving rows for earlier items
	 * already written.
	 */
	public void setItemTransactionAndUpdateRouteInventory() {
		VelmetixPreSalesMain app =(VelmetixPreSalesMain) this.app;
		try {
			LinkedHashMap<String, String> calculateEndStockParams = new LinkedHashMap<String, String>();
			for (int i = 0; i < Load_PI_Check.items.size(); i++) {
				StockItem stockRow = (StockItem) Load_PI_Check.items.get(i);
				//for each counted stock item add a new row in RtInventoryTransactionDetail
				double qty=stockRow.pendingQty;
				// The map is cleared for each item so one item's values never carry over to the
				// next.
				calculateEndStockParams.clear();
				if (qty!=0){
					// Builds an expression rather than a number, for example "LIPICount + 2.5", so
					// the procedure adds to the stored count instead of replacing it.
					String columnValue="LIPICount + " + String.valueOf(qty);
				calculateEndStockParams.put("\\?ColumnName", "LIPICount");
				calculateEndStockParams.put("\\?ColumnValue", columnValue);
				calculateEndStockParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
				calculateEndStockParams.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
				calculateEndStockParams.put("\\?ItemNumber", Integer.toString(stockRow.typeCode));
				app.database.runProcedure("clsInLoad_Update_RouteInventory", calculateEndStockParams);
				ContentValues itemTransValues=new ContentValues();
					itemTransValues.put("RouteKey", RouteControlRepository.routeKey);
					itemTransValues.put("DetailKey",detailKey);
					itemTransValues.put("TransactionTypeCode",6);
					itemTransValues.put("ItemNumber",stockRow.typeCode);
					itemTransValues.put("ActualQuantity",qty);
					app.database.insertRow(itemTransValues, "RtInventoryTransactionDetail");
				
				}
				
			} 
		} catch (Exception e) {
			AppHelper.logException("setITDAndUpdateRouteInventory", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Fills the procedure's SQL text with the route and inventory keys and runs it. It returns
	 * null if no SQL comes back or anything throws.
	 */
	public Cursor getDamageDetailsDamages() {
		VelmetixPreSalesMain app =(VelmetixPreSalesMain) this.app;
		LinkedHashMap<String, String> lParameters = new LinkedHashMap<String, String>();
		Cursor cursor = null;
		try {
			lParameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
			lParameters.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));

			String sql = app.database.getProcedureSql("clsInLoad_getDamageDetailsDamages", lParameters);
			if (sql != null && !sql.equals("")) {
				cursor = app.database.rawQuery(sql);
			}

		} catch (Exception e) {
			AppHelper.logException("getDamageDetailsDamages", e, this.getClass().getSimpleName());
		}
		return cursor;
	}

	/**
	 * Same pattern as getDamageDetailsDamages but with the van-spoils procedure; null on empty SQL
	 * or error.
	 */
	public Cursor getDamageDetailsVanSpoils() {
		VelmetixPreSalesMain app =(VelmetixPreSalesMain) this.app;
		LinkedHashMap<String, String> lParameters = new LinkedHashMap<String, String>();
		Cursor cursor = null;
		try {
			lParameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
			lParameters.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));

			String sql = app.database.getProcedureSql("clsInLoad_getDamageDetailsVanSpoils", lParameters);

			if (sql != null && !sql.equals("")) {
				cursor = app.database.rawQuery(sql);
			}

		} catch (Exception e) {
			AppHelper.logException("getDamageDetailsVanSpoils", e, this.getClass().getSimpleName());
		}

		return cursor;
	}

	/**
	 * Runs the full automatic load-in first, which itself sets mode 4, then saves end-day totals,
	 * updates call summaries and switches to mode 5. automaticLoadIn logs its own failures, so the
	 * outer catch only sees errors outside it, such as the context cast.
	 */
	public void closeDay() {
		try {
			automaticLoadIn();
			Context context = (Context) this.context;
			try {
				// calculate the Start of Day Summary information
				StartDayManager startDayMgr = new StartDayManager(context);
				startDayMgr.saveEndDayTotals();

				// Create/Update Call Summary details
				CallSummaryStore callSummaryStore = new CallSummaryStore(context);
				callSummaryStore.updateCallSummaryDetails();

				AppMode appMode = new AppMode(context);
				AppMode.mode = 5;
				appMode.execute();

			} catch (Exception e) {
				
				ViewUtils2.logErrorWithSimpleName(context, "CloseDay", e);
				
			}
		} catch (Exception e) {
			ViewUtils2.logErrorWithSimpleName((Context) this.context, "updateEndRoundDetails", e);			
		}
	}
	/**
	 * Throws IOException from the connection, and from an HTTP status error whose reply has no XML
	 * content type. A SOAP Fault in the body is not thrown; it is stored as envelope.response.
	 */
	public void sendSoapRequest(String soapAction, SoapEnvelope envelope) throws IOException {

		//check the soapaction
		if(soapAction == null) {
			// A null action becomes a pair of double quotes, sent as the SOAPAction header for
			// versions other than 120.
			soapAction = "\"\"";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(8 * 32768);
		bos.write("".getBytes());
		SoapSerializer xw = new SoapSerializer();

		xw.prefixStack = new String [3 * 4];
		xw.depthStack = new int[4];
		xw.nameStack = new String[2 * 4];
		xw.flagStack = new boolean[4];

		// Each key/value in the map held in context is declared as a namespace prefix before the
		// four fixed prefixes i, d, c and v.
		HashMap props = (HashMap) this.context;
		Iterator iterator = props.keySet().iterator();

		xw.setOutput(bos, "UTF-8");

		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			xw.setPrefix(key, (String) props.get(key));
		}

		xw.setPrefix("i", envelope.xsiNs);
		xw.setPrefix("d", envelope.xsdNs);
		xw.setPrefix("c", envelope.encodingNs);
		xw.setPrefix("v", envelope.envelopeNs);

		xw.startTag(envelope.envelopeNs, "Envelope");

		xw.startTag(envelope.envelopeNs, "Header");
		xw.endTag(envelope.envelopeNs,"Header");

		xw.startTag(envelope.envelopeNs, "Body");

		// multiRefs is reset to hold just the body. In dotNet mode the element gets an empty
		// namespace and an explicit xmlns attribute. multiRef mode adds an id, defaulting to "o0",
		// and root="1".
		SoapObject body = (SoapObject) envelope.body;
		if (body != null) {
			envelope.multiRefs = new Vector();
			envelope.multiRefs.addElement(body);
			Object [] qName = envelope.getElementInfo(null,body);
			xw.startTag(envelope.dotNet ? "" : (String)qName[0],(String)qName[1]);
			if (envelope.dotNet) {
				xw.attribute(null, "xmlns", (String)qName[0]);
			}
			if (envelope.multiRef) {
				String id = (String) qName[2];
				xw.attribute(null, "id", id == null ? "o0" : id);
				xw.attribute(envelope.encodingNs, "root", "1");
			}

			envelope.writeObject(xw, body, null,qName[3]);

			xw.endTag(envelope.dotNet ? "" : (String)qName[0], (String)qName[1]);
		}
		xw.endTag(envelope.envelopeNs, "Body");
		xw.endTag(envelope.envelopeNs, "Envelope");

		xw.flush();
		// A CRLF follows the XML, and requestData's length, including these two bytes, becomes the
		// exact body length.
		bos.write('\r');
		bos.write('\n');
		bos.flush();
		byte [] requestData = bos.toByteArray();

		CustomerReportPrinter mHttp= new CustomerReportPrinter(0);
		HttpURLConnection connection = (HttpURLConnection) new URL((String) this.app).openConnection();
		mHttp.target = connection;
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		// Timeouts are in milliseconds: connect uses detailKey, read is fixed at 20000 ms, which
		// is 20 seconds.
		connection.setConnectTimeout(detailKey);
		connection.setReadTimeout(20000);

		mHttp.setHeader("User-Agent", "ksoap2-android/2.6.0+;version=3.6.4");

		// SOAP 1.2 (version 120) sends no SOAPAction header and uses application/soap+xml; other
		// versions send SOAPAction with text/xml.
		if (envelope.version != 120) {
			mHttp.setHeader("SOAPAction", soapAction);
		}
		if (envelope.version == 120) {
			mHttp.setHeader("Content-Type", "application/soap+xml;charset=utf-8");
		}
		else {
			mHttp.setHeader("Content-Type", "text/xml;charset=utf-8");
		}

		mHttp.setHeader("Accept-Encoding", "gzip");

		connection.setRequestMethod("POST");
		mHttp.setHeader("Content-Length", ""+requestData.length);

		// Fixed-length streaming must be set before getOutputStream, and the written byte count
		// must equal requestData.length.
		connection.setFixedLengthStreamingMode(requestData.length);

		OutputStream os = connection.getOutputStream();
		os.write(requestData, 0, requestData.length);
		os.flush();
		os.close();

		// getResponseCode is outside the try, so a failure to connect propagates to the caller
		// unchanged.
		int responseCode = connection.getResponseCode();

		boolean gzipped = false;
		// Content-Length sets the read buffer size and defaults to 8192, also used when the header
		// does not parse. A value of 0 or less leaves inputStream null, so nothing is parsed and
		// envelope.response is left as it was.
		int contentLength=8192;
		boolean xmlContent = false;
		InputStream inputStream = null;

		try
		{
			LinkedList retHeaders = mHttp.getResponseHeaders();

			for (int i=0; i<retHeaders.size(); i++) {
				HeaderEntry e = (HeaderEntry)retHeaders.get(i);
				String headerName =e.name;
				if (headerName == null) continue;
				String headerValue =e.value;
				if (headerName.equalsIgnoreCase("content-length") && headerValue != null) {
					try {
						contentLength = Integer.parseInt(headerValue);
					}
					catch (NumberFormatException ignore) {
						contentLength = 8192;
					}
				}
				if (headerName.equalsIgnoreCase("Content-Type") &&
						headerValue.contains("xml")) {
					xmlContent = true;
				}
				if (headerName.equalsIgnoreCase("Content-Encoding")
						&&
						headerValue.equalsIgnoreCase("gzip")) {
					gzipped = true;
				}
			}

			// only HTTP_OK and HTTP_ACCEPTED responses are read from the input stream
			if (responseCode != 200 && responseCode != 202)
			{
				// Handled by the catch below, which still reads the error body when the reply is
				// XML, so a SOAP fault sent with a 500 status can be parsed.
				throw new HttpStatusException("HTTP request failed, HTTP status: " + responseCode);
			}

			if (contentLength > 0) {
				inputStream = new BufferedInputStream(((HttpURLConnection) mHttp.target).getInputStream(),contentLength);
				if (gzipped) {
					try {
						// A BufferedInputStream is never a GZIPInputStream, so this cast throws
						// and the catch wraps the stream for decompression.
						InputStream tmpInputStream = (GZIPInputStream)inputStream;
						inputStream = tmpInputStream;
					}catch (java.lang.ClassCastException ex) {
						inputStream = new GZIPInputStream(inputStream);
					}
				}
			}
		}
		catch (IOException ioe)
		{
			// read the error stream instead
			if (contentLength > 0) {
				// On error the server's error stream is read instead, with the same buffering and
				// gzip handling as the success path.
				inputStream = new BufferedInputStream(((HttpURLConnection) mHttp.target).getErrorStream(), contentLength);

				if (gzipped) {
					try {
						InputStream tmpInputStream = (GZIPInputStream)inputStream;
						inputStream = tmpInputStream;
					}catch (java.lang.ClassCastException ex) {
						inputStream = new GZIPInputStream(inputStream);
					}
				}
			}
			else {
				inputStream = null;
			}

			// an HTTP status error without XML content is thrown on
			if (ioe instanceof HttpStatusException && !xmlContent) {
				((HttpURLConnection) mHttp.target).disconnect();
				// Only an HTTP status error without XML content is rethrown; other IOExceptions
				// fall through to parsing whatever stream was opened.
				throw ioe;
			}
		}

		// Parse the response
		if (inputStream != null)
		{
			SoapParser parser = new SoapParser();
			parser.elementStack = new String[16];
			parser.namespaceStack = new String[8];
			parser.namespaceCounts = new int[4];
			parser.textBuffer = new char[128];
			parser.attributes = new String[16];
			parser.peekBuffer = new int[2];
			// The source buffer is 8192 chars when at least 1048576 bytes (1 MiB) of heap is free,
			// otherwise 128.
			parser.sourceBuffer = new char[Runtime.getRuntime().freeMemory() >= 1048576L ? 8192 : 128];
			// Namespace processing must be on so elementNamespace can be compared with the
			// envelope's namespace URIs.
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);

			parser.setInput(inputStream, null);

			//try to read the SOAP header, if available
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, envelope.envelopeNs, "Envelope");

			//read an optional encodingStyle element
			parser.getAttributeValue( envelope.envelopeNs, "encodingStyle" );

			parser.nextTag();

			// The Header is optional. Non-null headers are counted first so the array is sized
			// exactly, then copied; for example, three entries with one null give an array of two.
			if (parser.eventType == XmlPullParser.START_TAG && parser.elementNamespace.equals( envelope.envelopeNs ) && parser.elementName.equals( "Header" ) )
			{
				parser.nextTag(); // move inside the Header tag
				//parse content of header
				AppMode hr = new AppMode();
				hr.parse(parser);

				int count = 0;
				for (int i = 0; i < (hr.headers == null?0:((Vector) hr.headers).size()); i++) {
					SoapHeader sh = hr.getHeader(i);
					if (sh != null) count++;
				}
				envelope.headers = new SoapHeader[count];
				count = 0;
				for (int i = 0; i < (hr.headers == null?0:((Vector) hr.headers).size()); i++) {
					SoapHeader sh = hr.getHeader(i);
					if (sh != null)
						envelope.headers[count++] = sh;
				}
				parser.require(XmlPullParser.END_TAG, envelope.envelopeNs, "Header");
				parser.nextTag(); // move to the Body tag
			}

			parser.require( XmlPullParser.START_TAG, envelope.envelopeNs, "Body" );

			parser.getAttributeValue( envelope.envelopeNs, "encodingStyle" );
			envelope.response = null;
			parser.nextTag();

			// fault element?
			if (parser.eventType == XmlPullParser.START_TAG && parser.elementNamespace.equals( envelope.envelopeNs ) && parser.elementName.equals( "Fault" ))

			{
				
				SoapFault11 exception;
				// choose the fault type by SOAP version
				if (envelope.version < 120)
				{
					exception = new SoapFault11();
				}
				else
				{
					exception = new SoapFault12();
				}

				// parse exception
				exception.parse(parser);
				envelope.response = exception;
			}

			else {
				// Reads each top-level Body element. The first becomes the response unless a later
				// one has root="1". For elements A, B(root=1) and C, the response is B, since C
				// has no root attribute and a response is already set.
				while (parser.eventType == XmlPullParser.START_TAG)
				{
					String root = parser.getAttributeValue( envelope.encodingNs, "root" );
					Object o = envelope.readObject(parser, null,-1 ,parser.elementNamespace, parser.elementName, SoapParameter.defaultType);
					if ("1".equals( root ) || envelope.response == null)
					{
						envelope.response = o;
					}

					parser.nextTag(); // x:END_TAG or START_TAG
				}
			}

			// The Body and Envelope end tags are required before the stream is closed and the
			// connection disconnected.
			parser.require( XmlPullParser.END_TAG, envelope.envelopeNs, "Body" );
			parser.nextTag();
			parser.require( XmlPullParser.END_TAG, envelope.envelopeNs, "Envelope" );
			inputStream.close();
		}
		((HttpURLConnection) mHttp.target).disconnect();
	}

	/**
	 * Leaves app and context null, so they must be assigned before any method that casts them is
	 * called.
	 */
	public LoadInManager() {}
}
