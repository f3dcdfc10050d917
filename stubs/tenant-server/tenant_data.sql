-- The stand-in tenant's own data, loaded by TenantServerStandIn over the device schema (and the named
-- queries of core_sql.sql): one tenant, location, route, salesman, three customers and four products.
-- Every device that downloads gets this route; the server adds RtRouteControl and the RouteKey of
-- each download. Tables named Sv* are the server's own and are left out of the device package.

INSERT INTO RtTenantDetails (TenantID, TenantCode, TenantDescription, PrincipleCode)
VALUES (1, 'T01', 'Stand-in Tenant', 'P01');

INSERT INTO RtLocationDetails (LocationID, LocationCode, LocationName, TenantID, Address, City, Country, Phone, Zip, TradeIDNumber, MainDT_CustomerID)
VALUES (10, 'L10', 'Main Depot', 1, '1 Depot Road', 'Springfield', 'Utopia', '0100000000', '1000', 'TRD-10', 0);

INSERT INTO RtRouteDetails (RouteNumber, RouteCode, RouteName, Description, CreditLimit, ExposureLimit, MaxLoadLimit, PricingKey, SalesQuotaLimit, SalesQuotaUsed, WarehouseID, CurrentConfigVersion, CurrentHHTVersion, AdminEmail, DeviceUID)
VALUES ('101', 'R101', 'Route 101', 'Van route 101', 50000, 50000, 1000, 1, 0, 0, 1, '1', '1', 'admin@tenant.invalid', 0);

INSERT INTO RtSalesmanDetails (SalesmanID, SalesmanCode, SalesmanName, Password, HasPasswordModified, PasswordExpiryDate, Phone, ExposureLimit, DrivingLicenceNo)
VALUES (7, 'S007', 'Sam Seller', '1234', '1', '2099-12-31', '0100000007', 50000, 'DL-007');

INSERT INTO RtCustomer (CustomerID, CUSTOMERCODE, CUSTOMERNAME, Address1, City, Phone, Mobile, CustomerStatus, SalesMode, CategoryCode, HierarchyCode, TaxID, AuthorizedItemListKey)
VALUES (1001, 'C1001', 'Corner Shop', '2 High Street', 'Springfield', '0101000001', '0101000001', '1', '1', 'RET', '1', 1, 1),
       (1002, 'C1002', 'Market Stall', '5 Market Square', 'Springfield', '0101000002', '0101000002', '1', '1', 'RET', '1', 1, 1),
       (1003, 'C1003', 'Fuel Station Mart', '9 Ring Road', 'Springfield', '0101000003', '0101000003', '1', '2', 'KA', '1', 1, 1);

INSERT INTO RtProduct (ItemNUmber, ITEMCODE, ItemDescription, ShortDescription, UnitsOfMeasure, BaseUOM, ISBUOM, IsActive, IsBatchManaged, Numerator, Denominator, DefaultDebitPrice, DefaultCreditPrice, UnitCost, MRP, TaxID, HierarchyCode, SequenceNumber, EANNumber)
VALUES ('1', 'P001', 'Cola 330ml can', 'Cola 330', 'EA', 'EA', 1, 1, 0, 1, 1, 1.20, 1.20, 0.80, 1.50, 1, '1', '1', '5000000000011'),
       ('2', 'P002', 'Orange 330ml can', 'Orange 330', 'EA', 'EA', 1, 1, 0, 1, 1, 1.10, 1.10, 0.70, 1.40, 1, '1', '2', '5000000000028'),
       ('3', 'P003', 'Water 500ml bottle', 'Water 500', 'EA', 'EA', 1, 1, 0, 1, 1, 0.60, 0.60, 0.30, 0.80, 1, '1', '3', '5000000000035'),
       ('4', 'P004', 'Crisps 40g bag', 'Crisps 40', 'EA', 'EA', 1, 1, 1, 1, 1, 0.90, 0.90, 0.50, 1.00, 1, '2', '4', '5000000000042');

-- The customers' own details (the profile greets a customer on its birthday).
INSERT INTO RtCustomerInfo (CustomerID, DateOfBirth) VALUES (1001, '1980-06-15');

-- The day's visits; RouteKey is set by the server for each download.
INSERT INTO RtRouteSequence (RouteKey, CustomerID, SequenceNumber, SequenceWeek, SequenceDay, InRoutePlan, ServiceStatus, WorkingDay, BeatID)
VALUES (0, 1001, '1', '1', '1', '1', '0', '1', 1),
       (0, 1002, '2', '1', '1', '1', '0', '1', 1),
       (0, 1003, '3', '1', '1', '1', '0', '1', 1);

-- The server's own: the van load of the route (the load sheet GetVelmetixLoadSheetDownload hands out).
CREATE TABLE IF NOT EXISTS SvLoadSheet (ItemNumber TEXT, BatchNumber TEXT, LoadQuantity NUMERIC, ExpiryDate TEXT);
INSERT INTO SvLoadSheet (ItemNumber, BatchNumber, LoadQuantity, ExpiryDate)
VALUES ('1', '', 48, ''),
       ('2', '', 24, ''),
       ('3', '', 60, ''),
       ('4', 'B2026-12', 30, '2027-06-30');

-- The server's own: messages for the route's salesman (GetSalesmanNotifications hands out those newer
-- than the device's last sync).
CREATE TABLE IF NOT EXISTS SvNotification (RouteNumber TEXT, NotificationID NUMERIC, NotificationTitle TEXT, NotificationBody TEXT,
    NotificationData TEXT, NotificationType NUMERIC, NotificationStatus NUMERIC, NotificationImageURL TEXT, Priority TEXT, ModifiedDateTime TEXT);
INSERT INTO SvNotification (RouteNumber, NotificationID, NotificationTitle, NotificationBody, NotificationData, NotificationType, NotificationStatus, NotificationImageURL, Priority, ModifiedDateTime)
VALUES ('101', 1, 'New price list', 'Crisps 40g go to 0.90 from today.', '', 1, 0, '', '1', '2026-01-05 08:00:00'),
       ('101', 2, 'Visit plan', 'Fuel Station Mart asks for an early delivery.', '', 1, 0, '', '2', '2026-01-06 07:30:00');

-- The server's own: the routes' BI dashboards (GetQuickSightDashboard lists a route's and hands out their addresses).
CREATE TABLE IF NOT EXISTS SvDashboard (RouteCode TEXT, DashboardID TEXT, DashboardName TEXT, LastPublished TEXT);
INSERT INTO SvDashboard (RouteCode, DashboardID, DashboardName, LastPublished)
VALUES ('R101', 'route-sales', 'Route sales', '2026-12-01 06:00'),
       ('R101', 'outlet-coverage', 'Outlet coverage', '2026-12-10 06:00'),
       ('R102', 'area-sales', 'Area sales', '2026-12-01 06:00');

-- The server's own: customers' wallets (ValidateAndBlockWalletDiscount / ValidateAndApplyWalletDiscount).
CREATE TABLE IF NOT EXISTS SvCustomerWallet (CustomerID NUMERIC, Balance NUMERIC, PayoutExpiryDate TEXT);
INSERT INTO SvCustomerWallet (CustomerID, Balance, PayoutExpiryDate)
VALUES (1001, 5.00, '2099-12-31'),
       (1002, 0, '2099-12-31'),
       (1003, 12.50, '2020-01-31');

-- The location's purchase invoice from the principal, open (status 1) until the van accepts it
-- (UpdatePurchaseInvoiceStatus sets 2).
INSERT INTO xdPurchaseHeader (DocumentNumber, DocumentStatus, DocumentAmount, DocumentDate, InternalDocumentNo, LocationID, LRNumber, LRDate, VehicleCode, TransportName)
VALUES ('PI-0042', 1, 57.6, date('now'), 42, 10, 'LR-7', date('now'), 'V01', 'Road Co');
INSERT INTO xdPurchaseDetail (InternalDocumentNo, ItemNumber, ItemCode, ItemDescription, ItemPrice, ItemQuantity, ReceivedQuantity)
VALUES (42, '1', 'P001', 'Cola 330ml can', 0.8, 48, 0),
       (42, '3', 'P003', 'Water 500ml bottle', 0.3, 64, 0);

-- The server's own: what the tenant lets a device clear (CheckClearAppDataStatus): 1 the database, 2 also the
-- logs and app data, 3 also the database copy; a device not listed may clear nothing.
CREATE TABLE IF NOT EXISTS SvClearAppData (DeviceID TEXT, ClearStatus NUMERIC);
INSERT INTO SvClearAppData (DeviceID, ClearStatus) VALUES ('DEVICE-0001', 2);

-- The route's settings, each named by its setting (ParameterName; LocationSettings.loadNamedSettings): background
-- sync (auto upload, order sync, warehouse stock; intervals in minutes, sleeps in ms), the stock rows (warehouse,
-- transfer, physical inventory, spoils, load sheet, purchase invoice, base unit offered), customer add (new and
-- existing), ship-to and the prospects' duplicate check, the delivery's signature and undelivered-order reason,
-- wallet and loyalty, the info menu's product and media entries, cashier validation and bank deposit, service
-- requests, chat, the B2B order entry and the settlement report, the cash notes, and two amount decimals. Every server these
-- settings name is this machine (127.0.0.1).
INSERT INTO RtRouteParameters (ParameterName, ParameterValue)
VALUES ('autoUploadEnabled', '1'), ('autoUploadInterval', '1'), ('autoUploadIntervalMinutes', '30'),
       ('notificationsEnabled', '1'), ('notificationInterval', '15'), ('syncIntervalMillis', '900000'),
       ('warehouseSyncInterval', '15'), ('warehouseUpdateInterval', '900000'),
       ('warehouseEnabled', '1'), ('transferEnabled', '1'), ('piEnabled', '1'), ('spoilEnabled', '1'), ('stockCheckFlag', '1'),
       ('loadSheetEnabled', '1'), ('loadSheetMode', '1'), ('purchaseInvoiceEnabled', '1'), ('buomFilterMode', '1'),
       ('newAddLimit', '5'), ('existingAddLimit', '5'), ('shipToEnabled', '1'), ('duplicateCheckFields', 'Phone'), ('searchRadius', '5'),
       ('routeFlagI1', '1'), ('undeliveredReasonMode', '1'),
       ('walletMode', '1'), ('loyaltyMode', '1'), ('walletEnabled', '1'),
       ('productMenuEnabled', '1'), ('enabledOptions', '11'),
       ('cashierValidationMode', '1'), ('bankDepositMode', '1'), ('serviceReqEnabled', '1'),
       ('chatEnabled', '1'), ('gpsTrackingEnabled', '1'), ('chatHost', '127.0.0.1'), ('chatPort', '5672'), ('chatUserName', 'van101'), ('chatPassword', 'van101'),
       ('chatVirtualHost', 'chat'), ('chatExchange', 'chat'), ('host', '127.0.0.1'), ('port', '5672'), ('username', 'van101'),
       ('password', 'van101'), ('virtualHost', 'chat'), ('queueName', 'chat'),
       ('brokerAddress', '127.0.0.1'), ('brokerPort', '5672'), ('brokerTopic', 'gps'), ('brokerClientId', 'van101'),
       ('embeddedBaseUrl', 'http://127.0.0.1:8090'),
       ('orderBookingEnabled', '1'), ('orderPrefix', 'SO'), ('b2bDeeplinkUrl', 'https://127.0.0.1/b2b/order?route=101'),
       ('b2bDeepLink', 'https://127.0.0.1/b2b'), ('exportSettlementReport', '1'),
       ('denominations', '50,20,10,5,1'), ('version', '2');

-- The stock of the route's warehouse as downloaded, and the server's own later counts of it (GetWarehouseStockModifiedTime /
-- GetWarehouseStockUpdate hand out the rows changed since the device's last update).
INSERT INTO RtWarehouseInventory (WarehouseID, ItemNumber, Quantity, ManufactureCode, ExpiringQty, ExpiringDate)
VALUES (1, '1', 240, '', 0, ''), (1, '2', 120, '', 0, ''), (1, '3', 300, '', 0, ''), (1, '4', 90, 'B2026-12', 30, '2027-06-30');
CREATE TABLE IF NOT EXISTS SvWarehouseStock (WarehouseID NUMERIC, ItemNumber TEXT, Quantity NUMERIC, ManufactureCode TEXT, ExpiringQty NUMERIC,
    ExpiringDate TEXT, ModifiedTime TEXT);
INSERT INTO SvWarehouseStock (WarehouseID, ItemNumber, Quantity, ManufactureCode, ExpiringQty, ExpiringDate, ModifiedTime)
VALUES (1, '1', 216, '', 0, '', '2026-12-17 06:00:00'),
       (1, '4', 84, 'B2026-12', 30, '2027-06-30', '2026-12-17 06:30:00');

-- The server's own: sales orders of the route to fulfil (GetSOFData hands them out to the device's order sync).
CREATE TABLE IF NOT EXISTS SvSOFHeader (LocationID NUMERIC, InternalDocumentNo NUMERIC, SyncKey TEXT, RouteNumber TEXT, CustomerID NUMERIC,
    DocumentPrefix TEXT, DocumentNumber TEXT, OrderStatus NUMERIC, Remarks TEXT, DownloadStatus NUMERIC);
CREATE TABLE IF NOT EXISTS SvSOFDetail (LocationID NUMERIC, SOFLineID NUMERIC, InternalDocumentNo NUMERIC, TransactionType TEXT, ItemNumber TEXT,
    OrderQuantity NUMERIC, FulfillQuantity NUMERIC, IsFreeGood NUMERIC);
INSERT INTO SvSOFHeader (LocationID, InternalDocumentNo, SyncKey, RouteNumber, CustomerID, DocumentPrefix, DocumentNumber, OrderStatus, Remarks, DownloadStatus)
VALUES (10, 5001, 'SK-5001', '101', 1001, 'SO', '5001', 1, 'Deliver before noon', 0);
INSERT INTO SvSOFDetail (LocationID, SOFLineID, InternalDocumentNo, TransactionType, ItemNumber, OrderQuantity, FulfillQuantity, IsFreeGood)
VALUES (10, 1, 5001, '1', '1', 12, 12, 0),
       (10, 2, 5001, '1', '2', 6, 6, 0);
