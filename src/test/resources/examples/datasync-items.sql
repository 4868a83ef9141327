-- Example data items of the application's master data repository ("portal"), for the data sync query servlet
-- (README). The campaign is an item of two documents, stored as its two parts.
MERGE INTO P13N_DATA_ITEM (REPOSITORY_NAME, URI, SCHEMA_URI, CREATION_DATE, MODIFICATION_DATE, AUTHOR, NAME,
  DESCRIPTION, VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD, VERSION_DESCRIPTION, DATA) KEY (REPOSITORY_NAME, URI) VALUES
('portal', '/rules/welcome.rls', 'urn:example:rules', TIMESTAMP '2024-05-01 10:00:00', TIMESTAMP '2024-05-02 09:30:00',
  'portaladmin', 'welcome', 'Greets new visitors', 1, 2, 7, 'second draft',
  '<rules xmlns="urn:example:rules"><rule name="new-visitor">visits = 1</rule></rules>'),
('portal', '/campaigns/spring.cam#1', 'urn:example:campaigns', TIMESTAMP '2024-05-01 10:00:00', TIMESTAMP '2024-05-01 10:00:00',
  'portaladmin', 'spring', 'Spring sale', NULL, NULL, NULL, NULL,
  '<campaign xmlns="urn:example:campaigns" name="spring"/>'),
('portal', '/campaigns/spring.cam#2', 'urn:example:placeholders', TIMESTAMP '2024-05-01 10:00:00', TIMESTAMP '2024-05-01 10:00:00',
  'portaladmin', 'spring', 'Spring sale', NULL, NULL, NULL, NULL,
  '<placeholder xmlns="urn:example:placeholders" name="banner"/>');
