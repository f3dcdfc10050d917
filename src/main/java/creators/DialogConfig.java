/*
 * Rebuilds parcelled objects of fourteen classes through a single Parcelable.Creator, where the
 * int kind chosen at construction selects the class in both createFromParcel and newArray. Most
 * cases create the object with its no-argument constructor and assign its fields one by one from
 * the Parcel. Kinds 11 and 19 instead pass the whole Parcel to that class's own Parcel
 * constructor. Parcel data has no field names, so each case is a fixed sequence of typed reads,
 * and a kind missing from a switch throws IllegalStateException.
 */
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdenor.xnapppresales.common.InvoiceReferenceDetails;
import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.BarGraphData;
import com.evdenor.xnapppresales.structures.BardGraphData;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnapppresales.structures.ProductHierarchyData;
import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;
import com.evdenor.xnapppresales.structures.QsItem;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;

/**
 * The Parcelable.Creator of the parcelled structures: kind picks the class, and each is read
 * back in the order and with the types of its own writeToParcel.
 */
public final class DialogConfig implements Parcelable.Creator {
    /**
     * Fixed for the life of the instance, so one DialogConfig serves exactly one class. The
     * handled values are 2, 6, 7, 9, 10, 11, 12, 13 and 15 through 20; gaps such as 1, 8 or 14
     * fall to the default branch.
     */
    public final int kind;

    /**
     * The value is not checked here; an unknown kind is only detected when createFromParcel or
     * newArray is called, and that call throws.
     */
    public DialogConfig(int kind) {
        this.kind = kind;
    }

    /**
     * Returns Object because the raw Parcelable.Creator type is implemented, so the caller must
     * cast to the class its kind names. Every read advances the Parcel's position, so a case must
     * consume exactly what was written for that object. Otherwise a later object in the same
     * Parcel starts reading partway through a field.
     */
    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 2: {
                DbCategoryBase o = new DbCategoryBase();
                o.categoryKey = in.readInt();
                o.categoryNumber = in.readString();
                o.categoryDescription = in.readString();
                o.categoryAlias = in.readString();
                o.categoryTitle = in.readString();
                o.displayMode = in.readInt();
                o.position = in.readInt();
                o.sequence = in.readInt();
                // Booleans use two encodings in this case: enabled is read as one byte with
                // readByte, while showAll and hidden are read as full ints with readInt. The
                // writer must use the same width for each field, because a byte read where an int
                // was written misaligns every read after it, down to footer.
                o.enabled = in.readByte() != 0;
                o.showAll = in.readInt() != 0;
                o.hidden = in.readInt() != 0;
                o.footer = in.readString();
                return o;
            }
            // Doubles, strings and ints alternate in this case. For example, discountAmount is
            // followed by unitCode, a string, and then by currency and lineType, so the write side
            // must follow this same mixed sequence exactly.
            case 6: {
                InvoiceReferenceDetails o = new InvoiceReferenceDetails();
                o.lineId = in.readInt();
                o.referenceNo = in.readString();
                o.totalAmount = in.readDouble();
                o.discountRate = in.readDouble();
                o.discountAmount = in.readDouble();
                o.unitCode = in.readString();
                o.currency = in.readString();
                o.lineType = in.readInt();
                o.description = in.readString();
                o.quantity = in.readInt();
                o.netAmount = in.readDouble();
                o.unitPrice = in.readDouble();
                o.taxAmount = in.readDouble();
                o.lineStatus = in.readInt();
                o.lineFlag = in.readInt();
                o.taxRate = in.readDouble();
                o.schemeCode = in.readString();
                return o;
            }
            // The enabled flag comes first, ahead of type, name and value; any non-zero byte
            // counts as true.
            case 7: {
                MultiFilter o = new MultiFilter();
                o.enabled = in.readByte() != 0;
                o.filterType = in.readInt();
                o.filterName = in.readString();
                o.filterValue = in.readString();
                return o;
            }
            case 9: {
                SurveyData o = new SurveyData();
                o.surveyId = in.readInt();
                o.sectionId = in.readInt();
                o.title = in.readString();
                o.pageNo = in.readInt();
                o.pageCount = in.readInt();
                o.rowIndex = in.readInt();
                o.colIndex = in.readInt();
                o.answerCount = in.readInt();
                o.score = in.readInt();
                o.questionCount = in.readInt();
                o.maxScore = in.readInt();
                o.minScore = in.readInt();
                o.weight = in.readInt();
                o.remarks = in.readString();
                o.ordering = in.readInt();
                o.groupId = in.readInt();
                o.typeCode = in.readInt();
                o.code = in.readString();
                o.label = in.readString();
                o.required = in.readByte() != 0;
                o.notes = in.readString();
                // createStringArrayList rebuilds the list from a string list written at this
                // point. It sits between notes and signaturePath, so its position matters just
                // like a scalar's.
                o.answerList = in.createStringArrayList();
                o.signaturePath = in.readString();
                return o;
            }
            // Start and end are read as floats, which keeps them four bytes wide each; they must
            // have been written as floats too.
            case 10: {
                BarGraphData o = new BarGraphData();
                o.label = in.readString();
                o.startValue = in.readFloat();
                o.endValue = in.readFloat();
                return o;
            }
            // Delegates to BardGraphData's Parcel constructor, so the read order for this kind is
            // kept in that class rather than here.
            case 11:
                return new BardGraphData(in);
            // This is the longest sequence, with over a hundred reads mixing ints, strings and
            // doubles; latitude and longitude, for instance, are split by geoCode. A field added
            // to the written form must be inserted here at the same position. A missing read
            // leaves each later field holding its neighbour's value, and the trailing reads run
            // past the object's data.
            case 12: {
                CustomerDetails o = new CustomerDetails();
                o.id = in.readInt();
                o.type = in.readInt();
                o.status = in.readInt();
                o.code = in.readString();
                o.firstName = in.readString();
                o.lastName = in.readString();
                o.companyName = in.readString();
                o.addressLine1 = in.readString();
                o.addressLine2 = in.readString();
                o.city = in.readString();
                o.state = in.readString();
                o.zipCode = in.readString();
                o.country = in.readString();
                o.phone = in.readString();
                o.mobile = in.readString();
                o.fax = in.readString();
                o.email = in.readString();
                o.website = in.readString();
                o.taxNumber = in.readString();
                o.creditDays = in.readInt();
                o.bankName = in.readString();
                o.accountNumber = in.readString();
                o.branchCode = in.readString();
                o.creditLimit = in.readDouble();
                o.balance = in.readDouble();
                o.openingBalance = in.readDouble();
                o.currency = in.readString();
                o.exchangeRate = in.readDouble();
                o.notes = in.readString();
                o.createdBy = in.readString();
                o.updatedBy = in.readString();
                o.createdDate = in.readString();
                o.updatedDate = in.readString();
                o.priority = in.readString();
                o.category = in.readString();
                o.region = in.readString();
                o.route = in.readString();
                o.area = in.readString();
                o.salesman = in.readString();
                o.territory = in.readString();
                o.ordinalCode = in.readString();
                o.subGroup = in.readString();
                o.tag = in.readString();
                o.reference = in.readString();
                o.contactPerson = in.readString();
                o.designation = in.readString();
                o.department = in.readString();
                o.remarks = in.readString();
                o.discountRate = in.readDouble();
                o.paymentTerms = in.readInt();
                o.priceList = in.readString();
                o.taxGroup = in.readString();
                o.shippingMethod = in.readString();
                o.deliveryTerms = in.readString();
                o.warehouse = in.readString();
                o.branch = in.readString();
                o.sourceCode = in.readString();
                o.imagePath = in.readString();
                o.iconUrl = in.readString();
                o.color = in.readString();
                o.language = in.readString();
                o.timeZone = in.readString();
                o.pageSize = in.readInt();
                o.retryCount = in.readInt();
                o.batchSize = in.readInt();
                o.maxRetries = in.readInt();
                o.timeoutSeconds = in.readInt();
                o.sortOrder = in.readInt();
                o.rank = in.readInt();
                o.level = in.readInt();
                o.description = in.readString();
                o.shortDescription = in.readString();
                o.flags = in.readInt();
                o.label = in.readString();
                o.latitude = in.readDouble();
                o.geoCode = in.readString();
                o.longitude = in.readDouble();
                o.altCode = in.readString();
                o.distance = in.readDouble();
                o.travelTime = in.readDouble();
                o.routeCode = in.readString();
                o.visitDay = in.readInt();
                o.visitNote = in.readString();
                o.lastVisitNote = in.readString();
                o.selectedIndex = in.readInt();
                o.selectedRow = in.readInt();
                o.activeFlag = in.readInt();
                o.syncFlag = in.readInt();
                o.version = in.readString();
                o.revision = in.readString();
                o.count = in.readInt();
                o.total = in.readInt();
                o.ordinal = in.readInt();
                o.depth = in.readInt();
                o.weight = in.readInt();
                o.score = in.readInt();
                o.quota = in.readInt();
                o.used = in.readInt();
                o.limit = in.readInt();
                o.serialNumber = in.readString();
                o.mode = in.readInt();
                o.token = in.readString();
                o.attempts = in.readInt();
                o.secret = in.readString();
                o.kind = in.readInt();
                o.memo = in.readString();
                o.rating = in.readInt();
                o.totalSales = in.readDouble();
                o.totalCost = in.readDouble();
                o.extraInfo = in.readString();
                return o;
            }
            // Three int ids are read before the balance double; the account strings and the bank
            // strings are then separated by the status int.
            case 13: {
                CustomerWalletDetails o = new CustomerWalletDetails();
                o.walletId = in.readInt();
                o.customerId = in.readInt();
                o.currencyId = in.readInt();
                o.balance = in.readDouble();
                o.accountName = in.readString();
                o.accountNumber = in.readString();
                o.status = in.readInt();
                o.bankName = in.readString();
                o.bankBranch = in.readString();
                return o;
            }
            // The selected boolean at the end of this case is read as an int, not a byte.
            case 15: {
                FilterResponse o = new FilterResponse();
                o.id = in.readInt();
                o.name = in.readString();
                o.code = in.readString();
                // readArrayList is given FilterResponse's class loader, so that Parcelable
                // elements inside the list can be resolved and rebuilt.
                o.children = in.readArrayList(FilterResponse.class.getClassLoader());
                // readParcelable recreates category through the CREATOR of the class recorded in
                // the parcel, using the same class loader.
                o.category = in.readParcelable(FilterResponse.class.getClassLoader());
                o.selected = in.readInt() != 0;
                return o;
            }
            case 16: {
                ItemDescription o = new ItemDescription();
                o.title = in.readString();
                o.subtitle = in.readString();
                o.code = in.readString();
                o.weight = in.readDouble();
                o.summary = in.readString();
                o.details = in.readString();
                o.imageUrl = in.readString();
                o.thumbnailUrl = in.readString();
                o.unitName = in.readString();
                o.unitCode = in.readString();
                o.brand = in.readString();
                o.price = in.readDouble();
                o.barcode = in.readString();
                return o;
            }
            // The smallest case: only the code string and the name string, in that order.
            case 17: {
                ProductHierarchyData o = new ProductHierarchyData();
                o.code = in.readString();
                o.name = in.readString();
                return o;
            }
            // dueDate, a string, is read before the invoice and supplier int ids, so the writer
            // must also put it first.
            case 18: {
                PurchaseInvoiceDetails o = new PurchaseInvoiceDetails();
                o.dueDate = in.readString();
                o.invoiceId = in.readInt();
                o.supplierId = in.readInt();
                o.totalAmount = in.readDouble();
                o.supplierName = in.readString();
                o.itemCount = in.readInt();
                o.notes = in.readString();
                o.termsText = in.readString();
                o.reference = in.readString();
                o.paymentMode = in.readString();
                o.paymentStatus = in.readInt();
                return o;
            }
            // Like kind 11, QsItem reads its fields through its own Parcel constructor.
            case 19:
                return new QsItem(in);
            // selected and locked are single-byte booleans. Because locked sits deep in the
            // sequence after volume, a width mismatch there would misalign only origin and the
            // fields after it, which makes such errors easy to miss.
            case 20: {
                SummaryItemDetails o = new SummaryItemDetails();
                o.selected = in.readByte() != 0;
                o.quantity = in.readInt();
                o.unitCount = in.readInt();
                o.packSize = in.readInt();
                o.sequence = in.readInt();
                o.unitPrice = in.readDouble();
                o.taxRate = in.readDouble();
                o.discount = in.readDouble();
                o.netAmount = in.readDouble();
                o.grossAmount = in.readDouble();
                o.extraCharge = in.readDouble();
                o.freight = in.readDouble();
                o.rounding = in.readDouble();
                o.sku = in.readString();
                o.itemName = in.readString();
                o.category = in.readString();
                o.brand = in.readString();
                o.unit = in.readString();
                o.color = in.readString();
                o.size = in.readString();
                o.weightValue = in.readDouble();
                o.barcode = in.readString();
                o.hsnCode = in.readString();
                o.lotNumber = in.readString();
                o.batchNumber = in.readString();
                o.expiryDate = in.readString();
                o.manufacturer = in.readString();
                o.volume = in.readDouble();
                o.locked = in.readByte() != 0;
                o.origin = in.readString();
                o.warranty = in.readInt();
                o.model = in.readString();
                o.serialNo = in.readString();
                o.variant = in.readString();
                o.height = in.readDouble();
                o.tagLine = in.readString();
                o.note = in.readString();
                o.comment = in.readString();
                return o;
            }
            // Any kind without a case ends here, before anything is read, so no half-filled object
            // is returned.
            default:
                throw new IllegalStateException("No parcel creator of kind " + kind);
        }
    }

    /**
     * Gives an array typed to the kind's class, so a cast such as to QsItem[] on the result for
     * kind 19 succeeds. Each element starts as null, and size is used as given.
     */
    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 2:
                return new DbCategoryBase[size];
            case 6:
                return new InvoiceReferenceDetails[size];
            case 7:
                return new MultiFilter[size];
            case 9:
                return new SurveyData[size];
            case 10:
                return new BarGraphData[size];
            case 11:
                return new BardGraphData[size];
            case 12:
                return new CustomerDetails[size];
            case 13:
                return new CustomerWalletDetails[size];
            case 15:
                return new FilterResponse[size];
            case 16:
                return new ItemDescription[size];
            case 17:
                return new ProductHierarchyData[size];
            case 18:
                return new PurchaseInvoiceDetails[size];
            case 19:
                return new QsItem[size];
            case 20:
                return new SummaryItemDetails[size];
            // The same unknown kinds as in createFromParcel throw here, so both methods handle
            // exactly the same set of kinds.
            default:
                throw new IllegalStateException("No parcel creator of kind " + kind);
        }
    }
}
