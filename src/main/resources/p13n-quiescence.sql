-- Quiescence (com.bea.p13n.management.quiescence.QuiescencePersistenceImpl): the modes in force in each
-- application, one row a resource a mode affects.
CREATE TABLE IF NOT EXISTS P13N_QUIESCENT_STATE (
  MODE_NAME VARCHAR(100) NOT NULL,
  MODE_ENABLED_USER_NAME VARCHAR(255),
  ENTAPP_NAME VARCHAR(255) NOT NULL,
  WEBAPP_NAME VARCHAR(255) NOT NULL,
  RESOURCE_NAME VARCHAR(2000) NOT NULL,
  CAPABILITY_NAME VARCHAR(255) NOT NULL
);
