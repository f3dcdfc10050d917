-- A downloaded day, as the sync service leaves the device database (tests build it with DeviceDb.day):
-- one tenant, location, route, salesman, three customers and four products, route key 1 for today
-- (today's date), and the session state that the app writes once the download is in.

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

INSERT INTO RtRouteSequence (RouteKey, CustomerID, SequenceNumber, SequenceWeek, SequenceDay, InRoutePlan, ServiceStatus, WorkingDay, BeatID)
VALUES (1, 1001, '1', '1', '1', '1', '0', '1', 1),
       (1, 1002, '2', '1', '1', '1', '0', '1', 1),
       (1, 1003, '3', '1', '1', '1', '0', '1', 1);

INSERT INTO RtRouteControl (RouteKey, RouteNumber, RouteType, RouteKeyStatus, LocationID, SalesmanID, VehicleID, JourneyDate, FiscalDate, DefaultDelDate, DownloadDateTime, RouteWeekNumber, RouteDayNumber, NumberOfDays)
VALUES (1, '101', '1', '1', 10, 7, 1, date('now', 'localtime'), date('now', 'localtime'), date('now', 'localtime'), datetime('now', 'localtime'), '1', '1', 1);

INSERT INTO RtSessionControl (ProgramName, ProgramVersion, InitialDownload, ApplicationState)
VALUES ('Presales', '1', '5', '0');
