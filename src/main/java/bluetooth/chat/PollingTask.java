/*
 * Polls for receipt XML files, validates and parses each into item-list and fiscal-receipt
 * records, deletes the file, then passes the records in order to the fiscal printer's
 * sendFiscalDocument. The volatile flags are shared with other threads: stopRequested ends the
 * loop, active gates each two-second cycle, and running reports whether run is still looping.
 * failedPaths carries the paths of files that could not be deleted from one cycle to the next, and
 * these decide whether the activity is finished with RESULT_OK. parseReceipts is a pull-parser
 * state machine: start tags pick the record kind and raise nesting counters, text is buffered, and
 * end tags store the buffered text in whichever sub-object the counters select.
 */
package bluetooth.chat;

import android.app.Activity;
import android.content.res.AssetManager;

import app.data.AssetRepository;
import app.data.LoyaltyManager;
import app.data.MerchLocationLoader;
import app.devicereport.ReceiptTotals;
import app.print.LoadSheetPrinter;
import app.report.TimeUtils;
import app.dalvavel.SofDataStore;
import app.ui2.ReasonSelector;

import com.evdenor.xnapppresales.incotexfpd.IncoTexActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.xml.sax.SAXParseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Meant to run on its own thread; other threads talk to it only through the volatile flags and the
 * shared lock.
 */
public final class PollingTask implements Runnable {
	/**
	 * Set to end the loop in run; the next check of the loop condition or the skipped sleep lets
	 * the thread exit.
	 */
	public volatile boolean stopRequested;
	/**
	 * True from the start of run until the loop has exited.
	 */
	public volatile boolean running;
	/**
	 * Gates each polling cycle; run clears it itself once it finishes the activity, so another
	 * thread must set it again before new work is taken.
	 */
	public volatile boolean active;

	public final Object lock;
	/**
	 * Absolute paths of files that could not be deleted; contains keeps such a file from being
	 * parsed and sent a second time.
	 */
	public final TreeSet failedPaths;
	/**
	 * Receives failed paths that match no file this run could not delete; each is then dropped
	 * from failedPaths.
	 */
	public final ArrayList stalePaths;
	public final IncoTexActivity activity;
	public final AssetManager assets;

	public PollingTask() {
		this.lock = new Object();
		this.failedPaths = new TreeSet();
		this.stalePaths = new ArrayList();
		// Reads the static activity instance at construction time, so that instance must already
		// exist when the task is created.
		this.activity = IncoTexActivity.instance;
		this.assets = this.activity.getAssets();
	}

	@Override
	public final void run() {
		// Flags and failures are reset on entry so the same object can be run again after
		// stopping.
		this.stopRequested = false;
		this.running = true;
		this.failedPaths.clear();
		FiscalPrinterProtocol printer = this.activity.frameBuffer;
		// Holds only files whose deletion failed during this run; it is never reset inside the
		// loop.
		ArrayList processedFiles = new ArrayList();
		XmlPullParserFactory parserFactory = null;
		XmlPullParser xmlParser = null;

		while (!this.stopRequested) {
			File filePointer = null;
			try {
				if (this.active) {
					File candidate = new File((String) null);
					if (this.stopRequested) {
						break;
					}

					if (!this.failedPaths.contains(candidate.getAbsolutePath())) {
						// The factory and parser are created once, lazily, and reused for every
						// file, because parseReceipts resets the parser with setInput.
						if (parserFactory == null) {
							parserFactory = XmlPullParserFactory.newInstance();
							parserFactory.setNamespaceAware(true);
							xmlParser = parserFactory.newPullParser();
						}
						filePointer = candidate;
						// The file is deleted after parsing but before any record is sent; when
						// both the plain and the canonical-path delete fail, the path is
						// remembered so the file is skipped later.
						ArrayList completedTransactions = this.parseReceipts(xmlParser, filePointer);
						if (!filePointer.delete() && !filePointer.getCanonicalFile().delete()) {
							this.failedPaths.add(filePointer.getAbsolutePath());
							processedFiles.add(filePointer);
						}

						// Null when no NFRCP or RCP element was closed in the file.
						if (completedTransactions != null) {
							Iterator itxIter = completedTransactions.iterator();

							while (itxIter.hasNext()) {
								// Records go out in the order their closing tags appeared; at the
								// first false result the rest of this file's records are not sent,
								// and the file is already deleted by then.
								boolean sendResult = printer.sendFiscalDocument((AmountConstants) itxIter.next());
								if (!sendResult) {
									// only waits for whoever currently holds the lock
									synchronized (this.lock) {
									}
									break;
								}
							}
						}
					}

					// When no path failed to delete, the activity is finished with RESULT_OK and
					// polling goes idle. The thread keeps sleeping until stopRequested is set.
					if (this.failedPaths.size() == 0) {
						this.activity.setResult(Activity.RESULT_OK);
						this.activity.finish();
						this.active = false;
					} else if (processedFiles.size() != 0) {
						// Moves to stalePaths each failed path that no processed file matches
						// case-insensitively. Example: failedPaths {/in/a.xml, /in/b.xml} and
						// processedFiles [/in/a.xml] makes /in/b.xml stale.
						nextPath:
						for (String path : (TreeSet<String>) this.failedPaths) {
							for (File processed : (ArrayList<File>) processedFiles) {
								if (processed.getAbsolutePath().compareToIgnoreCase(path) == 0) {
									continue nextPath;
								}
							}
							this.stalePaths.add(path);
						}
						// Each stale path is removed from failedPaths and the activity is finished
						// again on every pass.
						for (String path : (ArrayList<String>) this.stalePaths) {
							this.failedPaths.remove(path);
							this.activity.setResult(Activity.RESULT_OK);
							this.activity.finish();
							this.active = false;
						}
					} else {
						// Reached when failures were recorded only by the catch block below, not
						// by this run's processed files; clearing them lets those paths be polled
						// again.
						this.failedPaths.clear();
					}
				}

				// The sleep is skipped once a stop is requested so the loop ends without a
				// two-second delay.
				if (!this.stopRequested) {
					Thread.sleep(2000L);
				}
			} catch (Exception error) {
				// An interrupt, usually during the sleep, counts as a stop request; continue goes
				// back to the loop condition, which now ends the loop.
				if (error instanceof InterruptedException) {
					this.stopRequested = true;
					continue;
				}

				error.printStackTrace();

				// On any other failure the current file is deleted so a broken file is not parsed
				// on every cycle; if that fails too, its path goes into failedPaths.
				if (!this.stopRequested && filePointer != null && filePointer.exists()) {
					try {
						if (!filePointer.delete() && !filePointer.getCanonicalFile().delete()) {
							this.failedPaths.add(filePointer.getAbsolutePath());
						}
					} catch (Exception ignored) {
					}
				}
			}
		}

		// Cleared only after the loop has ended, so other threads can wait for it to become false.
		this.running = false;
	}

	/**
	 * Returns ItemList and FiscalReceipt records in the order their closing tags appear, or null
	 * if none closed. It throws on schema or parse errors, on numeric text that Short.parseShort
	 * rejects, and on too many payments or transactions.
	 */
	public final ArrayList parseReceipts(XmlPullParser xmlParser, File filePointer) throws Exception {
		ArrayList result = null;
		InputStream fs = null;
		InputStream is = null;
		StringBuilder tempData = new StringBuilder();
		String xsdName = "rcpPrint.xsd";
		filePointer.getAbsolutePath();

		try {
			// The schema is looked up in the same directory as the receipt file.
			File xsdFile = new File(filePointer.getParent().concat("/").concat(xsdName));
			fs = new FileInputStream(filePointer);
			// validate against the bundled schema unless one lies next to the file
			if (!xsdFile.exists()) {
				is = this.assets.open(xsdName);
				TimeUtils.validateXmlStream(is, filePointer);
				is.close();
			} else {
				TimeUtils.validateXmlFile(filePointer, xsdFile);
			}

			// Validation has already read the whole file; parsing uses the separate stream opened
			// above.
			xmlParser.setInput(fs, "UTF-8");
			int xmlEvent = xmlParser.getEventType();
			// currentRecord is the receipt being built; currentPP holds an RA or PO block,
			// currentTAX the client, currentRA one transaction line and currentPO one payment.
			Object currentRecord = null;
			LoadSheetPrinter currentPP = null;
			ReasonSelector currentTAX = null;
			ReceiptItem currentRA = null;
			PaymentEntry currentPO = null;

			while (xmlEvent != XmlPullParser.END_DOCUMENT) {
				if (xmlEvent == XmlPullParser.START_DOCUMENT) {
					currentRecord = null;
					currentPP = null;
					currentTAX = null;
					currentRA = null;
					currentPO = null;
				} else if (xmlEvent == XmlPullParser.START_TAG) {
					String tagName = xmlParser.getName().trim();
					// Starting RECEIPTS, NFRCP or RCP drops any half-built sub-objects so they
					// cannot carry over into the next record.
					boolean newRecord = true;
					if ("RECEIPTS".compareToIgnoreCase(tagName) == 0) {
						currentRecord = null;
					} else if ("NFRCP".compareToIgnoreCase(tagName) == 0) {
						currentRecord = new ItemList();
					} else if ("RCP".compareToIgnoreCase(tagName) == 0) {
						currentRecord = new FiscalReceipt();
					} else {
						newRecord = false;
						if (currentRecord instanceof FiscalReceipt) {
							FiscalReceipt receipt = (FiscalReceipt) currentRecord;
							// nesting counters tell which section the following end tags belong to
							if ("TRANSACTIONS".compareToIgnoreCase(tagName) == 0) {
								receipt.transactionLevel++;
							} else if ("PAYMENTS".compareToIgnoreCase(tagName) == 0) {
								receipt.paymentLevel++;
							} else if ("RA".compareToIgnoreCase(tagName) == 0) {
								receipt.receivedOnAccountLevel++;
							} else if ("PO".compareToIgnoreCase(tagName) == 0) {
								receipt.paidOutLevel++;
							} else if ("CLIENT".compareToIgnoreCase(tagName) == 0) {
								receipt.clientLevel++;
							} else if (receipt.transactionLevel > 0 && "TRN".compareToIgnoreCase(tagName) == 0) {
								receipt.transactionLevel++;
							} else if (receipt.paymentLevel > 0 && "PMT".compareToIgnoreCase(tagName) == 0) {
								receipt.paymentLevel++;
							}
						}
					}

					if (newRecord) {
						currentPP = null;
						currentTAX = null;
						currentRA = null;
						currentPO = null;
					}

					// Each start tag empties the buffer, so at a leaf end tag such as NAME it
					// holds just that element's text.
					tempData.setLength(0);
				} else if (xmlEvent == XmlPullParser.END_TAG) {
					if (currentRecord instanceof ItemList) {
						ItemList itemList = (ItemList) currentRecord;
						String localName = xmlParser.getName().trim();
						// Empty LINE elements are skipped.
						if ("LINE".compareToIgnoreCase(localName) == 0) {
							String content = tempData.toString();
							if (content.length() > 0) {
								itemList.items.add(content);
							}
						} else if ("NFRCP".compareToIgnoreCase(localName) == 0) {
							// The list is created on the first closed record even if that record
							// is empty, so a non-null but empty result is possible.
							if (result == null) {
								result = new ArrayList();
							}

							if (itemList != null && !itemList.isEmpty()) {
								result.add(itemList);
							}

							currentRecord = null;
						}
					} else if (currentRecord instanceof FiscalReceipt) {
						FiscalReceipt receipt = (FiscalReceipt) currentRecord;
						String tagName = xmlParser.getName().trim();
						if ("TRANSACTIONS".compareToIgnoreCase(tagName) == 0) {
							receipt.transactionLevel = 0;
							currentRA = null;
						} else if ("PAYMENTS".compareToIgnoreCase(tagName) == 0) {
							receipt.paymentLevel = 0;
							currentPO = null;
						} else if ("RA".compareToIgnoreCase(tagName) == 0) {
							receipt.receivedOnAccountLevel = 0;
							// Only the first RA block for which isReadyToPrint returns false is
							// kept as headerDiscount; later ones are discarded.
							if (receipt.headerDiscount == null && currentPP != null && !currentPP.isReadyToPrint()) {
								receipt.headerDiscount = currentPP;
							}
							currentPP = null;
						} else if ("PO".compareToIgnoreCase(tagName) == 0) {
							receipt.paidOutLevel = 0;
							if (receipt.headerSurcharge == null && currentPP != null && !currentPP.isReadyToPrint()) {
								receipt.headerSurcharge = currentPP;
							}
							currentPP = null;
						} else if ("DRAWER".compareToIgnoreCase(tagName) == 0) {
							String drawerText = tempData.toString().trim();
							// Only the first non-empty DRAWER value is used; text Short.parseShort
							// rejects throws and fails the whole file.
							if (receipt.quantity == 0 && drawerText.length() > 0) {
								receipt.quantity = Short.parseShort(drawerText);
							}
						} else if ("CLIENT".compareToIgnoreCase(tagName) == 0) {
							if (receipt.client == null && currentTAX != null && !currentTAX.areAllEmpty()) {
								receipt.client = currentTAX;
							}
							receipt.clientLevel = 0;
							currentTAX = null;
						} else if ("RCP".compareToIgnoreCase(tagName) == 0) {
							if (result == null) {
								result = new ArrayList();
							}

							if (receipt != null && !receipt.isEmpty()) {
								result.add(receipt);
							}

							currentRecord = null;
						} else if (receipt.paidOutLevel > 0) {
							if (currentPP == null) {
								currentPP = new LoadSheetPrinter();
							}

							if ("REASON".compareToIgnoreCase(tagName) == 0) {
								currentPP.printDataQueryService = tempData.toString().trim();
							} else if ("AMOUNT".compareToIgnoreCase(tagName) == 0) {
								String amountText = tempData.toString().trim();
								if (amountText.length() > 0) {
									currentPP.taxCalculatorService = new LoyaltyManager(amountText);
								}
							}
						} else if (receipt.receivedOnAccountLevel <= 0) {
							// Inside CLIENT, the NAME, MOBILE and ID fields go to the client
							// object instead of a transaction line.
							if (receipt.clientLevel > 0) {
								if (currentTAX == null) {
									currentTAX = new ReasonSelector();
								}

								if ("NAME".compareToIgnoreCase(tagName) == 0) {
									currentTAX.reasonNames = tempData.toString().trim();
								} else if ("MOBILE".compareToIgnoreCase(tagName) == 0) {
									currentTAX.reasonValues = tempData.toString().trim();
								} else if ("ID".compareToIgnoreCase(tagName) == 0) {
									currentTAX.selectedCode = tempData.toString().trim();
								} else if ("ID_TYPE".compareToIgnoreCase(tagName) == 0) {
									currentTAX.controller = tempData.toString().trim();
								} else if ("ID_EXTRA".compareToIgnoreCase(tagName) == 0) {
									currentTAX.dialog = tempData.toString().trim();
								}
							} else {
								ArrayList transactions = receipt.lines;
								// A transactionLevel of 0 or 1 means the end tag is outside any
								// TRN, so only payment data is handled here.
								if (receipt.transactionLevel <= 1) {
									short paymentLevel = receipt.paymentLevel;
									if (paymentLevel > 0) {
										if (currentPO == null) {
											currentPO = new PaymentEntry();
										}

										// A paymentLevel of 1 means the tag sits directly in
										// PAYMENTS; greater values mean it is inside a PMT.
										if (paymentLevel <= 1) {
											// receipt-wide discount and markup
											if ("PDISCOUNT".compareToIgnoreCase(tagName) == 0) {
												String text = tempData.toString().trim();
												if (text.length() > 0) {
													if (receipt.totals == null) {
														receipt.totals = new ReceiptTotals();
													}
													ReceiptTotals totals = receipt.totals;
													if (totals.discount == null) {
														totals.discount = new SofDataStore();
													}
													((SofDataStore) totals.discount).context = new AssetRepository(text);
												}
											} else if ("NDISCOUNT".compareToIgnoreCase(tagName) == 0) {
												String text = tempData.toString().trim();
												if (text.length() > 0) {
													if (receipt.totals == null) {
														receipt.totals = new ReceiptTotals();
													}
													ReceiptTotals totals = receipt.totals;
													if (totals.discount == null) {
														totals.discount = new SofDataStore();
													}
													((SofDataStore) totals.discount).database = new LoyaltyManager(text);
												}
											} else if ("PMARKUP".compareToIgnoreCase(tagName) == 0) {
												String text = tempData.toString().trim();
												if (text.length() > 0) {
													if (receipt.totals == null) {
														receipt.totals = new ReceiptTotals();
													}
													ReceiptTotals totals = receipt.totals;
													if (totals.markup == null) {
														totals.markup = new SofDataStore();
													}
													((SofDataStore) totals.markup).context = new AssetRepository(text);
												}
											} else if ("NMARKUP".compareToIgnoreCase(tagName) == 0) {
												String text = tempData.toString().trim();
												if (text.length() > 0) {
													if (receipt.totals == null) {
														receipt.totals = new ReceiptTotals();
													}
													ReceiptTotals totals = receipt.totals;
													if (totals.markup == null) {
														totals.markup = new SofDataStore();
													}
													((SofDataStore) totals.markup).database = new LoyaltyManager(text);
												}
											}
										} else if ("PAY_TYPE".compareToIgnoreCase(tagName) == 0) {
											String text = tempData.toString().trim();
											if (text.length() > 0) {
												try {
													// A bad PAY_TYPE is only logged and leaves the
													// department unchanged, unlike the short fields,
													// which throw.
													currentPO.department = Integer.parseInt(text);
												} catch (Exception payTypeParse) {
													payTypeParse.printStackTrace();
												}
											}
										} else if ("PAY_AMOUNT".compareToIgnoreCase(tagName) == 0) {
											String text = tempData.toString().trim();
											if (text.length() > 0) {
												currentPO.amount = new LoyaltyManager(text);
											}
										} else if ("PMT".compareToIgnoreCase(tagName) == 0) {
											// Closing PMT brings the level back to 1. The size
											// check runs before the add, so up to 1001 payments
											// are accepted: at size 1000 the add still happens,
											// and at 1001 it throws.
											receipt.paymentLevel--;
											if (!currentPO.isAmountEmpty()) {
												if (receipt.totals == null) {
													receipt.totals = new ReceiptTotals();
												}

												if (((ArrayList) receipt.totals.payments).size() > 1000) {
													throw new Exception("Too many payments, exceeded " + 1000);
												}

												((ArrayList) receipt.totals.payments).add(currentPO);
											}
											currentPO = null;
										}
									}
								} else {
									// Reached inside a TRN (transactionLevel of 2 or more); all
									// its fields fill one ReceiptItem.
									if (currentRA == null) {
										currentRA = new ReceiptItem();
									}

									if ("TAX_GROUP".compareToIgnoreCase(tagName) == 0) {
										String text = tempData.toString().trim();
										if (text.length() > 0) {
											currentRA.departmentNo = Short.parseShort(text);
										}
									} else if ("NAME".compareToIgnoreCase(tagName) == 0) {
										currentRA.itemName = tempData.toString().trim();
									} else if ("COMMENT".compareToIgnoreCase(tagName) == 0) {
										currentRA.itemCode = tempData.toString().trim();
									} else if ("SPRICE".compareToIgnoreCase(tagName) == 0) {
										String text = tempData.toString().trim();
										if (text.length() > 0) {
											currentRA.unitPrice = new LoyaltyManager(text);
										}
									} else if ("QTY".compareToIgnoreCase(tagName) == 0) {
										String text = tempData.toString().trim();
										if (text.length() > 0) {
											currentRA.discount = new MerchLocationLoader(text);
										}
									} else if ("MEAS_UNIT".compareToIgnoreCase(tagName) == 0) {
										String text = tempData.toString().trim();
										if (text.length() > 0) {
											currentRA.promoNo = Short.parseShort(text);
											// A negative MEAS_UNIT is clamped to 0.
											if (currentRA.promoNo < 0) {
												currentRA.promoNo = 0;
											}
										}
									} else if ("PDISCOUNT".compareToIgnoreCase(tagName) == 0) {
										String text = tempData.toString().trim();
										if (text.length() > 0) {
											if (currentRA.tax == null) {
												currentRA.tax = new SofDataStore();
											}
											currentRA.tax.context = new AssetRepository(text);
										}
									} else if ("NDISCOUNT".compareToIgnoreCase(tagName) == 0) {
										String text = tempData.toString().trim();
										if (text.length() > 0) {
											if (currentRA.tax == null) {
												currentRA.tax = new SofDataStore();
											}
											currentRA.tax.database = new LoyaltyManager(text);
										}
									} else if ("PMARKUP".compareToIgnoreCase(tagName) == 0) {
										String text = tempData.toString().trim();
										if (text.length() > 0) {
											if (currentRA.surcharge == null) {
												currentRA.surcharge = new SofDataStore();
											}
											currentRA.surcharge.context = new AssetRepository(text);
										}
									} else if ("NMARKUP".compareToIgnoreCase(tagName) == 0) {
										String text = tempData.toString().trim();
										if (text.length() > 0) {
											if (currentRA.surcharge == null) {
												currentRA.surcharge = new SofDataStore();
											}
											currentRA.surcharge.database = new LoyaltyManager(text);
										}
									}

									if ("TRN".compareToIgnoreCase(tagName) == 0) {
										// Closing TRN brings the level back to 1, then an empty
										// name and empty tax or surcharge holders are nulled so
										// isBlank and later code see them as absent.
										receipt.transactionLevel--;
										if (currentRA.itemName != null && currentRA.itemName.isEmpty()) {
											currentRA.itemName = null;
										}

										if (currentRA.tax != null && currentRA.tax.isDataEmpty()) {
											currentRA.tax = null;
										}

										if (currentRA.surcharge != null && currentRA.surcharge.isDataEmpty()) {
											currentRA.surcharge = null;
										}

										if (!currentRA.isBlank()) {
											// As with payments, the check runs before the add, so
											// up to 1001 lines are accepted.
											if (transactions.size() > 1000) {
												throw new Exception("Too many transactions, exceeded " + 1000);
											}

											transactions.add(currentRA);
										}

										currentRA = null;
									}
								}
							}
						} else {
							// Reached inside RA when no PO counter is set; REASON and AMOUNT fill
							// the same kind of holder as in PO.
							if (currentPP == null) {
								currentPP = new LoadSheetPrinter();
							}

							if ("REASON".compareToIgnoreCase(tagName) == 0) {
								currentPP.printDataQueryService = tempData.toString().trim();
							} else if ("AMOUNT".compareToIgnoreCase(tagName) == 0) {
								String amountText = tempData.toString().trim();
								if (amountText.length() > 0) {
									currentPP.taxCalculatorService = new LoyaltyManager(amountText);
								}
							}
						}
					}

					// Clearing after each end tag keeps whitespace between elements out of the
					// next value; at a parent end tag the buffer holds only the text after the
					// last child.
					tempData.setLength(0);
				} else if (xmlEvent == XmlPullParser.TEXT) {
					// Text may arrive as several events, so it is appended rather than replaced.
					tempData.append(xmlParser.getText());
				}

				xmlEvent = xmlParser.next();
			}
		} catch (Exception validationError) {
			if (validationError instanceof SAXParseException) {
				SAXParseException saxException = (SAXParseException) validationError;
				Locale localeInfo = Locale.US;
				saxException.getLineNumber();
				saxException.getColumnNumber();
				saxException.getMessage();
			} else if (validationError instanceof XmlPullParserException) {
				XmlPullParserException pullParserError = (XmlPullParserException) validationError;
				Locale localeInfo = Locale.US;
				pullParserError.getLineNumber();
				pullParserError.getColumnNumber();
				pullParserError.getMessage();
			}

			// Every exception is rethrown, so run's catch block deletes the file.
			throw validationError;
		} finally {
			// Close errors are ignored so they cannot replace an exception already being thrown.
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception ignored) {
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}

		// Still null when the document closed no NFRCP or RCP element.
		return result;
	}
}
