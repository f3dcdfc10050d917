/*
 * Collects the device database's sales, promotion, return, collection, applied-payment and tax
 * rows and renders them as one JSON text. buildJson runs eight SQL queries in turn, each in its
 * own try block, so a failing query leaves only its own cursor null, and that table is then
 * written as an empty array. The cursors are paired by position with table names and read row by
 * row. Each column becomes a quoted string field whose text passes through escapeJson. The context
 * given to the constructor is the only state, and every query reaches the database through its
 * application object.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.error.ViewUtils2;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

public final class SalesJsonExporter {
    /**
     * Declared as Object but cast to Context at the start of buildJson, outside any try block, so
     * a value that is not a Context makes buildJson throw ClassCastException. A null value passes
     * the cast and instead makes each query fail and be logged.
     */
    public Object context;

    /**
     * @param context the Android context through which the application database is reached.
     */
    public SalesJsonExporter(Object context) {
        this.context = context;
    }

    /**
     * Builds the whole export in one call and returns it. Nothing is cached, so each call re-runs
     * all eight queries and reflects the database at that moment. Every value, numeric or not,
     * ends up as a JSON string.
     */
    public String buildJson() {
        // Stays null if the header query throws, and the writing loop below then emits an empty
        // SalesHeader array.
        Cursor headerCursor = null;
        Context context = (Context) this.context;
        // Accumulates the final document; each table's text is built separately and appended in
        // the order of tableNames.
        StringBuilder jsonBuilder = new StringBuilder();
        try {
            StringBuilder headerSql = new StringBuilder();
            // Selects one row per transaction header with no WHERE clause, so voided and
            // non-voided transactions of every type are included. VoidIndicator and DocumentType
            // are exported so the receiver can tell them apart.
            headerSql.append("SELECT TD.TenantCode,");
            headerSql.append("LD.LocationCode,");
            headerSql.append("RD.RouteCode, ");
            headerSql.append("SD.SalesmanCode,");
            headerSql.append("C.CustomerCode,");
            headerSql.append("CTH.TransactionType AS DocumentType,");
            headerSql.append("CTH.DocumentPrefix,");
            headerSql.append("CTH.DocumentNumber,");
            headerSql.append("CTH.TransactionDateTime AS DocumentDate, ");
            // DeliveryDate falls back to the transaction time when no delivery date was recorded.
            headerSql.append("COALESCE(CTH.OrderDeliveryDate, CTH.TransactionDateTime) AS DeliveryDate, ");
            // PostingDateTime is the device's local time at export, so two exports of the same
            // data differ in this column.
            headerSql.append("DATETIME(\'NOW\', \'LOCALTIME\') AS PostingDateTime,");
            headerSql.append("CTH.BalanceDueAmount AS DocumentAmount, ");
            headerSql.append("CTH.VoidIndicator,");
            headerSql.append("CTH.PaymentType,");
            headerSql.append("C.CustomerPriceLevel, ");
            // Office-account customers (OfficeAccount = 1) are billed to their own BillToCustomer,
            // or '' when that is NULL; any other customer gets the route code in this column.
            headerSql.append("CASE C.OfficeAccount WHEN 1 THEN COALESCE(C.BillToCustomer,\'\') ELSE COALESCE(RD.RouteCode,\'\') END AS BillToCustomer,");
            headerSql.append("COALESCE(PC.PricingCode, \'\') AS PricingCode, ");
            headerSql.append("COALESCE(OC.DeliveryInstructText, \'\') AS Comments, ");
            // With PresoldOrderNumber 0 only the prefix is sent, or '' if it is NULL; otherwise
            // prefix and number are joined, e.g. prefix PO and number 17 give PO17. SQLite's ||
            // yields NULL when the prefix is NULL and the number is not 0.
            headerSql.append("CASE CTH.PresoldOrderNumber WHEN 0 THEN COALESCE(CTH.PresoldOrderPrefix,\'\') ELSE CTH.PresoldOrderPrefix || CAST(PresoldOrderNumber AS NVARCHAR) END AS PresoldOrderNumber,");
            headerSql.append("D.DivisionCode,");
            headerSql.append("COALESCE(VD.VehicleCode, \'\') AS VehicleCode, ");
            headerSql.append("COALESCE(WD.WarehouseCode, \'\') WarehouseCode,");
            // Priority and the header tax amount become 0 when NULL, so these fields never export
            // as NULL.
            headerSql.append("COALESCE(CTH.Priority, 0) AS Priority, ");
            headerSql.append("COALESCE(CTH.TotalTaxes, 0) AS HeaderTaxAmount, ");
            headerSql.append("RC.DownloadDateTime, ");
            headerSql.append("COALESCE(CTH.PresoldOrderDate, DATETIME(\'NOW\', \'LOCALTIME\')) AS PresoldOrderDate, ");
            // RVTKey joins the three keys with underscores, e.g. route 5, visit 12 and transaction
            // 3 give 5_12_3. Every query repeats it, so rows of the other tables can be matched to
            // their header.
            headerSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, ");
            headerSql.append("COALESCE(OC.CapacityVariance, 0) AS CapacityVariance, ");
            headerSql.append("COALESCE(OC.VarianceRemarks, \'\') AS VarianceRemarks,");
            headerSql.append("\'\' AS GLAccountCode, ");
            headerSql.append("COALESCE(CTH.HeaderDiscountTaxOffset, 0) AS TaxOffset,");
            headerSql.append("COALESCE(LD.SalesOrganization, \'\') AS SalesOrganization,");
            headerSql.append("COALESCE(CTH.ExternalDocNo, \'\') AS ExternalDocNo,");
            headerSql.append("COALESCE(CTH.ShipToCode, \'\') AS ShipToCode,");
            headerSql.append("COALESCE(OC.DocumentUploadURL, \'\') AS DocumentUploadURL ");
            headerSql.append("FROM RtCstTrnHeader AS CTH ");
            // OC is a left join, so headers without comments remain, and COALESCE turns their
            // missing comment columns into '' or 0.
            headerSql.append("LEFT OUTER JOIN  RtOrderComments AS OC ON CTH.RouteKey = OC.RouteKey AND CTH.VisitKey = OC.VisitKey AND CTH.TransactionKey = OC.TransactionKey ");
            // These inner joins drop any header whose route control, route, salesman, customer,
            // location, tenant or division row is missing; vehicle, warehouse and pricing are
            // optional left joins.
            headerSql.append("INNER JOIN RtRouteControl AS RC ON CTH.RouteKey = RC.RouteKey ");
            headerSql.append("INNER JOIN RtRouteDetails AS RD ON CTH.RouteNumber = RD.RouteNumber ");
            headerSql.append("INNER JOIN RtSalesmanDetails AS SD ON RC.SalesmanID = SD.SalesmanID ");
            headerSql.append("INNER JOIN RtCustomer AS C ON CTH.CustomerID = C.CustomerID ");
            headerSql.append("INNER JOIN RtLocationDetails AS LD ON RC.LocationID = LD.LocationID ");
            headerSql.append("INNER JOIN RtTenantDetails AS TD ON LD.TenantID = TD.TenantID ");
            headerSql.append("INNER JOIN RtDivisions AS D ON CTH.DivisionID = D.DivisionID ");
            headerSql.append("LEFT OUTER JOIN RtVehicleDetails AS VD ON RC.VehicleID = VD.VehicleID ");
            headerSql.append("LEFT OUTER JOIN RtWarehouseDetails AS WD ON RD.WarehouseID = WD.WarehouseID ");
            headerSql.append("LEFT OUTER JOIN RtPricingControl AS PC ON C.CustomerPricingKey = PC.PricingKey ");
            // The application object must be an VelmetixPreSalesMain. A failed cast or query is
            // caught below, logged, and leaves this cursor null.
            headerCursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database.executeQuery(headerSql.toString());
        } catch (Exception e) {
            AppHelper.logException("getHeaderDataCursor", e, SalesJsonExporter.class.getSimpleName());
        } catch (Throwable th) {
            throw th;
        }
        // Each later query follows the same pattern: build the SQL, execute it through the
        // application object, and on Exception log it and keep the cursor null.
        Cursor detailCursor = null;
        try {
            StringBuilder detailSql = new StringBuilder();
            // Line-level query giving one row per detail line, joined to its header and product.
            detailSql.append("SELECT TD.TenantCode, ");
            detailSql.append("LD.LocationCode, ");
            detailSql.append("CTH.DocumentPrefix, ");
            detailSql.append("CTH.DocumentNumber, ");
            detailSql.append("CTD.TransactionType AS TransactionType, ");
            detailSql.append("PD.ItemCode, ");
            detailSql.append("PD.UnitsOfMeasure, ");
            detailSql.append("PD.ItemTypeCode, ");
            detailSql.append("CTD.ItemQuantity, ");
            detailSql.append("ROUND(CTD.ItemPrice,4) AS ItemPrice, ");
            detailSql.append("ROUND(CTD.ItemTotalPromotion,4) AS PromotionAmount, ");
            detailSql.append("CTD.ItemExciseTax, ");
            // TotalLineAmount multiplies the net unit price (price minus promotion plus excise) by
            // ItemQuantity, or by AlternativeQty when the product uses an alternative unit. For
            // example, quantity 3, price 10.5, promotion 1.25 and excise 0.1 give 3 × 9.35 =
            // 28.05, rounded to 4 places.
            detailSql.append("CASE PD.UseAlternativeUOM ");
            detailSql.append("WHEN 0 THEN ");
            detailSql.append("ROUND(CTD.ItemQuantity * (CTD.ItemPrice - CTD.ItemTotalPromotion + CTD.ItemExciseTax),4) ");
            detailSql.append("ELSE ");
            detailSql.append("ROUND(CTD.AlternativeQty * (CTD.ItemPrice - CTD.ItemTotalPromotion + CTD.ItemExciseTax),4) ");
            detailSql.append("END AS TotalLineAmount, ");
            detailSql.append("CTD.IsFreeGood, ");
            detailSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, ");
            detailSql.append("0 AS SequenceNumber, ");
            detailSql.append("COALESCE(CTD.SuggestQty, 0) AS GAPQuantity,");
            detailSql.append("COALESCE(CTD.ItemTaxAmount1, 0) AS ItemTaxAmount1 ");
            detailSql.append("FROM RtCstTrnHeader AS CTH ");
            detailSql.append("INNER JOIN RtCstTrnDetail AS CTD  ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey ");
            // The inner join on product drops detail lines whose item number has no product row.
            detailSql.append("INNER JOIN RtProduct AS PD  ON CTD.ItemNumber = PD.ItemNumber ");
            detailSql.append("INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID ");
            detailSql.append("INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID");
            detailCursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database.executeQuery(detailSql.toString());
        } catch (Exception e2) {
            AppHelper.logException("getSalesOrderDetailsCursor", e2, SalesJsonExporter.class.getSimpleName());
        } catch (Throwable th2) {
            throw th2;
        }
        Cursor promotionCursor = null;
        try {
            StringBuilder promotionSql = new StringBuilder();
            // Three SELECTs are combined with UNION, which takes its column names from this first
            // SELECT and drops rows that are identical in every column.
            promotionSql.append("SELECT TD.TenantCode AS TenantCode, ");
            promotionSql.append("LD.LocationCode AS LocationCode, ");
            promotionSql.append("CTH.DocumentPrefix AS DocumentPrefix, ");
            promotionSql.append("CTH.DocumentNumber AS DocumentNumber, ");
            // First branch: item-level promotion lines, joined to the product and to the promotion
            // plan.
            promotionSql.append("PMD.ItemTransactionType AS ItemTransactionType, ");
            promotionSql.append("PD.ItemCode AS ItemCode, ");
            promotionSql.append("PD.UnitsOfMeasure AS UnitsOfMeasure, ");
            promotionSql.append("PD.ItemTypeCode AS ItemTypeCode, ");
            promotionSql.append("PMD.PromotionQuantity AS PromotionQuantity, ");
            promotionSql.append("ROUND(PMD.PromotionAmount,4) AS PromotionAmount, ");
            promotionSql.append("0 AS PromotionPercentage, ");
            promotionSql.append("PC.PromotionCode AS PromotionCode, ");
            promotionSql.append("PC.PromotionDescription AS PromotionDescription, ");
            promotionSql.append("PC.PromotionTypeCode AS PromotionTypeCode, ");
            promotionSql.append("PC.PromotionIndicator AS PromotionIndicator, ");
            promotionSql.append("COALESCE(PC.ConditionType,\'\') AS ConditionType, ");
            promotionSql.append("PMD.PromoChgIndicator AS PromoChgIndicator, ");
            promotionSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey ");
            promotionSql.append("AS RVTKey, 0 AS SequenceNumber, 0 AS SlabNumber ");
            promotionSql.append("FROM RtCstTrnHeader AS CTH ");
            promotionSql.append("INNER JOIN RtPromoDetail AS PMD  ON PMD.RouteKey = CTH.RouteKey AND PMD.VisitKey = CTH.VisitKey AND PMD.TransactionKey = CTH.TransactionKey ");
            promotionSql.append("INNER JOIN RtProduct AS PD  ON PMD.ItemNumber = PD.ItemNumber ");
            promotionSql.append("INNER JOIN RtPromotionControl AS PC ON PMD.PromotionPlanNumber = PC.PromotionPlanNumber ");
            promotionSql.append("INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID ");
            promotionSql.append("INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID ");
            promotionSql.append("UNION ");
            // Second branch: promotion lines with no item number. The item columns are blanked and
            // ItemTypeCode is 1. PromotionAmount is the header's NetOffAmount, while the line's
            // own amount, rounded to 2 places, moves into PromotionPercentage.
            promotionSql.append("SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, ");
            promotionSql.append("PMD.ItemTransactionType, '' AS ItemCode, '' AS UnitsOfMeasure, CAST(1 AS TINYINT) AS ItemTypeCode, ");
            promotionSql.append("PMD.PromotionQuantity, ");
            promotionSql.append("CTH.NetOffAmount AS PromotionAmount, ");
            promotionSql.append("ROUND(PMD.PromotionAmount,2) AS PromotionPercentage, ");
            promotionSql.append("PC.PromotionCode, PC.PromotionDescription, PC.PromotionTypeCode, PC.PromotionIndicator, ");
            promotionSql.append("COALESCE(PC.ConditionType,\'\') AS ConditionType, PMD.PromoChgIndicator, ");
            promotionSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber, 0 AS SlabNumber ");
            promotionSql.append("FROM RtCstTrnHeader AS CTH ");
            promotionSql.append("INNER JOIN RtPromoDetail AS PMD ON PMD.RouteKey = CTH.RouteKey AND PMD.VisitKey = CTH.VisitKey ");
            promotionSql.append("AND PMD.TransactionKey = CTH.TransactionKey AND PMD.ItemNumber IS NULL ");
            promotionSql.append("INNER JOIN RtPromotionControl AS PC ON PMD.PromotionPlanNumber = PC.PromotionPlanNumber ");
            promotionSql.append("INNER JOIN RtLocationDetails AS LD ON CTH.LocationID = LD.LocationID ");
            promotionSql.append("INNER JOIN RtTenantDetails AS TD ON LD.TenantID = TD.TenantID ");
            promotionSql.append("UNION ");
            // Third branch: lines flagged PromoChgIndicator = 1, with '-' in place of every
            // promotion-plan text column and 0 as type code. It has no join to RtPromotionControl,
            // so these lines appear even without a matching plan.
            promotionSql.append("SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, ");
            promotionSql.append("PMD.ItemTransactionType, PD.ItemCode, PD.UnitsOfMeasure, PD.ItemTypeCode, PMD.PromotionQuantity, ");
            promotionSql.append("CTH.NetOffAmount AS PromotionAmount, ");
            promotionSql.append("0 AS PromotionPercentage, ");
            promotionSql.append("'-' AS PromotionCode, '-' AS PromotionDescription, CAST(0 AS TINYINT) AS PromotionTypeCode, ");
            promotionSql.append("'-' AS PromotionIndicator, '-' AS ConditionType, PMD.PromoChgIndicator, ");
            promotionSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber, 0 AS SlabNumber ");
            promotionSql.append("FROM RtCstTrnHeader AS CTH ");
            promotionSql.append("INNER JOIN RtPromoDetail AS PMD ON PMD.RouteKey = CTH.RouteKey AND PMD.VisitKey = CTH.VisitKey ");
            promotionSql.append("AND PMD.TransactionKey = CTH.TransactionKey AND PMD.PromoChgIndicator = 1 ");
            promotionSql.append("INNER JOIN RtProduct AS PD ON PMD.ItemNumber = PD.ItemNumber ");
            promotionSql.append("INNER JOIN RtLocationDetails AS LD ON CTH.LocationID = LD.LocationID ");
            promotionSql.append("INNER JOIN RtTenantDetails AS TD ON LD.TenantID = TD.TenantID");
            promotionCursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database.executeQuery(promotionSql.toString());
        } catch (Exception e3) {
            AppHelper.logException("getSalesOrderDetailsCursor", e3, SalesJsonExporter.class.getSimpleName());
        } catch (Throwable th3) {
            throw th3;
        }
        Cursor taxCursor = null;
        try {
            StringBuilder taxSql = new StringBuilder();
            // Tax lines per transaction. The product is a left join, so tax rows without a product
            // still appear, with ItemCode '' and ItemTypeCode 1.
            taxSql.append("SELECT TD.TenantCode, ");
            taxSql.append("LD.LocationCode, ");
            taxSql.append("CTH.DocumentPrefix, ");
            taxSql.append("CTH.DocumentNumber, ");
            taxSql.append("COALESCE(PD.ItemCode,\'\') AS ItemCode, ");
            taxSql.append("COALESCE(PD.UnitsOfMeasure,\'\') AS UnitsOfMeasure, ");
            taxSql.append("COALESCE(PD.ItemTypeCode,CAST(1 AS TINYINT)) AS ItemTypeCode, ");
            taxSql.append("TM.TaxCode, ");
            taxSql.append("TM.TaxDescription, ");
            taxSql.append("TM.TaxPercentage, ");
            taxSql.append("TAX.TaxableAmount, ");
            taxSql.append("TAX.TaxAmount, ");
            taxSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey ");
            taxSql.append("FROM RtCstTrnHeader AS CTH ");
            taxSql.append("INNER JOIN RtTrnTaxDetail AS TAX  ON CTH.RouteKey = TAX.RouteKey AND CTH.VisitKey = TAX.VisitKey AND CTH.TransactionKey = TAX.TransactionKey ");
            // The tax code on the detail row is matched against the master's TaxID, and the
            // master's TaxCode is what is exported.
            taxSql.append("INNER JOIN RtTaxMaster AS TM  ON TAX.TaxCode = TM.TaxID ");
            taxSql.append("LEFT OUTER JOIN RtProduct AS PD  ON TAX.ItemNumber = PD.ItemNumber ");
            taxSql.append("INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID ");
            taxSql.append("INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID");
            taxCursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database.executeQuery(taxSql.toString());
        } catch (Exception e5) {
            AppHelper.logException("SalesOrderTaxDetails", e5, SalesJsonExporter.class.getSimpleName());
        } catch (Throwable th5) {
            throw th5;
        }
        Cursor collectionHeaderCursor = null;
        try {
            StringBuilder collectionHeaderSql = new StringBuilder();
            // Only transactions of type 3 that are not voided are selected, by the WHERE clause.
            // The same filter is used by the collection detail and applied-entries queries, so the
            // three tables cover the same documents.
            collectionHeaderSql.append("SELECT TD.TenantCode, LD.LocationCode, RD.RouteCode, SD.SalesmanCode, C.CustomerCode, D.DivisionCode, ");
            collectionHeaderSql.append("CTH.DocumentPrefix, CTH.DocumentNumber, CTH.TransactionDateTime AS DocumentDate,");
            collectionHeaderSql.append("DATETIME(\'NOW\', \'LOCALTIME\') AS PostingDateTime,");
            collectionHeaderSql.append("\tCTH.BalanceDueAmount AS DocumentAmount,");
            collectionHeaderSql.append("\tCTH.PaymentType, RC.DownloadDateTime, ");
            // DocumentType is 'A' when nothing remains due (BalanceDueAmount 0) and 'R' otherwise.
            collectionHeaderSql.append("CASE CTH.BalanceDueAmount WHEN 0 THEN \'A\' ELSE \'R\' END AS DocumentType, ");
            collectionHeaderSql.append("'' AS GLAccountCode, ");
            collectionHeaderSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey ");
            collectionHeaderSql.append("AS RVTKey ");
            collectionHeaderSql.append("FROM RtCstTrnHeader AS CTH ");
            collectionHeaderSql.append("INNER JOIN RtRouteControl AS RC ON CTH.RouteKey = RC.RouteKey ");
            collectionHeaderSql.append("INNER JOIN RtRouteDetails AS RD ON CTH.RouteNumber = RD.RouteNumber ");
            collectionHeaderSql.append("INNER JOIN RtSalesmanDetails AS SD  ON RC.SalesmanID = SD.SalesmanID ");
            collectionHeaderSql.append("INNER JOIN RtCustomer AS C  ON CTH.CustomerID = C.CustomerID ");
            collectionHeaderSql.append("INNER JOIN RtLocationDetails AS LD  ON RC.LocationID = LD.LocationID");
            // The leading tab separates this join from the preceding LocationID, since the
            // previous fragment ends without a space.
            collectionHeaderSql.append("\tINNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID ");
            collectionHeaderSql.append("INNER JOIN RtDivisions AS D ON CTH.DivisionID = D.DivisionID ");
            collectionHeaderSql.append("WHERE (CTH.TransactionType = 3) AND (CTH.VoidIndicator = 0)");
            collectionHeaderCursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database.executeQuery(collectionHeaderSql.toString());
        } catch (Exception e6) {
            AppHelper.logException("CollectionHeader", e6, SalesJsonExporter.class.getSimpleName());
        } catch (Throwable th6) {
            throw th6;
        }
        Cursor collectionDetailCursor = null;
        try {
            StringBuilder collectionDetailSql = new StringBuilder();
            // Payment lines of each collection, one row per RtCCD entry; a missing cheque date,
            // bank, branch or comment becomes ''.
            collectionDetailSql.append("SELECT TD.TenantCode, LD.LocationCode, ");
            collectionDetailSql.append("CTH.DocumentPrefix, CTH.DocumentNumber, ");
            collectionDetailSql.append("CCD.PaymentIndicator, ");
            collectionDetailSql.append("CCD.CheckNumber, ");
            collectionDetailSql.append("COALESCE(CCD.CheckDate,\'\') AS CheckDate, ");
            collectionDetailSql.append("CCD.Amount, ");
            collectionDetailSql.append("COALESCE(CCD.BankDetails,\'\') AS BankDetails, ");
            collectionDetailSql.append("COALESCE(CCD.BranchDetails,\'\') AS BranchDetails, ");
            collectionDetailSql.append("COALESCE(CCD.Comment,\'\') AS Comment, ");
            collectionDetailSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, ");
            collectionDetailSql.append("0 AS SequenceNumber ");
            collectionDetailSql.append("FROM RtCstTrnHeader AS CTH ");
            collectionDetailSql.append("INNER JOIN RtCCD AS CCD ON CTH.RouteKey = CCD.RouteKey AND CTH.VisitKey = CCD.VisitKey AND CTH.TransactionKey = CCD.TransactionKey ");
            collectionDetailSql.append("INNER JOIN RtLocationDetails AS LD ON CTH.LocationID = LD.LocationID ");
            collectionDetailSql.append("INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID ");
            collectionDetailSql.append("WHERE (CTH.TransactionType = 3) AND (CTH.VoidIndicator = 0)");
            collectionDetailCursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database.executeQuery(collectionDetailSql.toString());
        } catch (Exception e7) {
            AppHelper.logException("CollectionDetails", e7, SalesJsonExporter.class.getSimpleName());
        } catch (Throwable th7) {
            throw th7;
        }
        Cursor appliedCursor = null;
        try {
            StringBuilder appliedSql = new StringBuilder();
            appliedSql.append("SELECT TD.TenantCode, LD.LocationCode, ");
            appliedSql.append("CTH.DocumentPrefix, CTH.DocumentNumber, ");
            // DocumentType comes from the matching pending invoice when one exists. Otherwise it
            // is 2 for a positive AmountPaid, 3 for a negative one, and NULL when AmountPaid is 0.
            appliedSql.append("COALESCE(PINV.DocumentType, ");
            appliedSql.append("CASE WHEN AR.AmountPaid > 0 THEN 2 ");
            appliedSql.append("WHEN AR.AmountPaid < 0 THEN 3 ");
            appliedSql.append("END) AS DocumentType, ");
            appliedSql.append("AR.InvoicePrefix, ");
            appliedSql.append("AR.InvoiceNumber, ");
            appliedSql.append("AR.InvoiceDate, ");
            appliedSql.append("AR.AmountPaid, ");
            appliedSql.append("COALESCE(AR.Comment,\'\') AS Comment, ");
            appliedSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, ");
            appliedSql.append("0 AS SequenceNumber ");
            appliedSql.append("FROM RtCstTrnHeader AS CTH ");
            appliedSql.append("INNER JOIN RtARDetail AS AR ON CTH.RouteKey = AR.RouteKey AND CTH.VisitKey = AR.VisitKey AND CTH.TransactionKey = AR.TransactionKey ");
            appliedSql.append("LEFT OUTER JOIN RtPendingInvoice AS PINV ON CTH.CustomerID = PINV.CustomerID AND CTH.LocationID = PINV.LocationID AND AR.InvoicePrefix = PINV.InvoicePrefix AND AR.InvoiceNumber = PINV.InvoiceNumber ");
            appliedSql.append("INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID ");
            appliedSql.append("INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID ");
            // Rows with an empty invoice prefix and invoice number 0 are left out, so only
            // payments applied to an identified invoice are exported.
            appliedSql.append("WHERE (CTH.TransactionType = 3) AND (CTH.VoidIndicator = 0) AND NOT (AR.InvoicePrefix = \'\' AND AR.InvoiceNumber = 0)");
            appliedCursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database.executeQuery(appliedSql.toString());
        } catch (Exception e8) {
            AppHelper.logException("AppliedEntries", e8, SalesJsonExporter.class.getSimpleName());
        } catch (Throwable th8) {
            throw th8;
        }
        Cursor returnCursor = null;
        try {
            StringBuilder returnSql = new StringBuilder();
            // Returned or exchanged items per transaction. The reason is looked up in list type 8
            // and becomes '' when no entry matches, while LineReferenceNo and SalesDocumentNo
            // default to 0 and ''.
            returnSql.append("SELECT TD.TenantCode, ");
            returnSql.append("LD.LocationCode, ");
            returnSql.append("CTH.DocumentPrefix, ");
            returnSql.append("CTH.DocumentNumber, ");
            returnSql.append("RE.ItemTransactionType, ");
            returnSql.append("PD.ItemCode, ");
            returnSql.append("PD.UnitsOfMeasure, ");
            returnSql.append("PD.ItemTypeCode, ");
            returnSql.append("RE.ManufactureCode, ");
            returnSql.append("RE.ItemQuantity, ");
            returnSql.append("COALESCE(LS.Code,\'\') AS ReasonCode, ");
            returnSql.append("CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey ");
            returnSql.append("AS RVTKey, 0 AS SequenceNumber, COALESCE(RE.LineReferenceNo, 0) AS LineReferenceNo,");
            returnSql.append("COALESCE(RE.SalesDocumentNo, '') AS SalesDocumentNo ");
            returnSql.append("FROM RtCstTrnHeader AS CTH ");
            returnSql.append("INNER JOIN RtReturnExchange AS RE ON CTH.RouteKey = RE.RouteKey AND CTH.VisitKey = RE.VisitKey AND CTH.TransactionKey = RE.TransactionKey ");
            returnSql.append("INNER JOIN RtProduct AS PD ON RE.ItemNumber = PD.ItemNumber ");
            returnSql.append("LEFT OUTER JOIN RtListSelection AS LS  ON RE.ReasonCode = LS.ListIDCode AND LS.ListTypeCode = 8 ");
            returnSql.append("INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID ");
            returnSql.append("INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID");
            returnCursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database.executeQuery(returnSql.toString());
        } catch (Exception e4) {
            AppHelper.logException("SalesOrderReturnExchange", e4, SalesJsonExporter.class.getSimpleName());
        } catch (Throwable th4) {
            throw th4;
        }
        // Output order of the tables, which differs from the order of the queries above. Each name
        // must sit at the same index as its cursor in tableCursors.
        String[] tableNames = {
            "SalesHeader",
            "SalesDetail",
            "SalesOrderPromotion",
            "SalesOrderReturnExchange",
            "CollectionHeader",
            "CollectionDetail",
            "AppliedEntries",
            "SalesOrderTaxDetail"
        };
        Cursor[] tableCursors = {
            headerCursor,
            detailCursor,
            promotionCursor,
            returnCursor,
            collectionHeaderCursor,
            collectionDetailCursor,
            appliedCursor,
            taxCursor
        };
        // Everything is wrapped in a single object inside the NewDataSet array, giving {
        // "NewDataSet": [ { "SalesHeader": [ ... ], ... "SalesOrderTaxDetail": [ ... ] }]}.
        jsonBuilder.append("{ \"NewDataSet\": [ {");
        // The bound 8 is the length of both arrays, so adding a table means growing both arrays
        // and this bound together.
        for (int tableIndex = 0; tableIndex < 8; tableIndex++) {
            String tableName = tableNames[tableIndex];
            Cursor tableCursor = tableCursors[tableIndex];
            StringBuilder tableJsonBuilder = new StringBuilder();
            tableJsonBuilder.append("\"" + tableName + "\": [ ");
            // A null cursor, left by a failed query, still produces the table key with an empty
            // array.
            if (tableCursor != null) {
                // moveToFirst is false on an empty result, so the table becomes [ ] with no
                // objects.
                if (tableCursor.moveToFirst()) {
                    while (true) {
                        tableJsonBuilder.append("{");
                        String objectJson = "";
                        String objectFields = "";
                        // A failure while reading the row leaves the row's object empty.
                        try {
                            // Each column becomes "name":"value" followed by a comma, which the
                            // substring below removes from the last field. For example, columns
                            // A=1 and B=x build "A":"1","B":"x", and the final comma is cut.
                            for (int columnIndex = 0; columnIndex < tableCursor.getColumnCount(); columnIndex++) {
                                objectFields = objectFields + "\"" + tableCursor.getColumnName(columnIndex) + "\":\"";
                                // A column is read with getDouble or getFloat only when its name
                                // is itself double or float, ignoring case. No query here uses
                                // such a name, so every value goes through getString and
                                // escapeJson.
                                if (tableCursor.getColumnName(columnIndex) == null || !tableCursor.getColumnName(columnIndex).equalsIgnoreCase("double")) {
                                    if (tableCursor.getColumnName(columnIndex) == null || !tableCursor.getColumnName(columnIndex).equalsIgnoreCase("float")) {
                                        // When getString gives null, escapeJson returns null, and
                                        // string concatenation writes the four letters null
                                        // between the quotes.
                                        objectFields = objectFields + escapeJson(tableCursor.getString(columnIndex)) + "\",";
                                    } else {
                                        objectFields = objectFields + String.valueOf(tableCursor.getFloat(columnIndex)) + "\",";
                                    }
                                } else {
                                    objectFields = objectFields + String.valueOf(tableCursor.getDouble(columnIndex)) + "\",";
                                }
                            }
                            // With zero columns objectFields is empty and substring(0, -1) throws,
                            // so the catch below leaves the object as {}.
                            objectJson = objectFields.substring(0, objectFields.length() - 1);
                        } catch (Exception e9) {
                            // The error is logged through the context; the row's braces are still
                            // written and the loop moves on to the next row.
                            ViewUtils2.logErrorWithSimpleName(context, "createJson", e9);
                        }
                        tableJsonBuilder.append(objectJson);
                        // Objects are separated by commas, with none after the last row.
                        if (tableCursor.isLast()) {
                            if (tableName.equals("SalesOrderTaxDetail")) {
                                tableJsonBuilder.append("}");
                            } else {
                                tableJsonBuilder.append("}");
                            }
                        } else {
                            tableJsonBuilder.append("},");
                        }
                        // Ends the row loop once the cursor cannot move past the current row.
                        if (!tableCursor.moveToNext()) {
                            break;
                        }
                    }
                }
                // Each cursor that was created is closed here, after its rows are written.
                tableCursor.close();
                // SalesOrderTaxDetail is the last entry in tableNames, so its array gets no
                // trailing comma, while every other table's array does.
                if (tableName.equals("SalesOrderTaxDetail")) {
                    tableJsonBuilder.append("]");
                } else {
                    tableJsonBuilder.append("],");
                }
            } else if (tableName.equals("SalesOrderTaxDetail")) {
                tableJsonBuilder.append("]");
            } else {
                tableJsonBuilder.append("],");
            }
            jsonBuilder.append(tableJsonBuilder.toString());
        }
        // Closes the wrapping object, the NewDataSet array and the outer object opened before the
        // loop.
        jsonBuilder.append("}]}");
        return jsonBuilder.toString();
    }

    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Leaves context null. buildJson then passes the cast, each query throws on
     * getApplicationContext inside its try and is logged, so all eight tables come out as empty
     * arrays.
     */
    public SalesJsonExporter() {}
}
