-- The stand-in server's data: one user, password "secreto" (its MD5 hex as the app sends it),
-- and that user's office.
CREATE TABLE pass(id INTEGER PRIMARY KEY, usuario TEXT, nombre TEXT, oficina INTEGER, password TEXT);
CREATE TABLE rphagent(id INTEGER PRIMARY KEY, co_name TEXT, agt_domic TEXT, reporte TEXT, reportedir TEXT);
INSERT INTO pass VALUES (1, 'almacen', 'Encargado de Almacen', 7, 'e201994dca9320fc94336603b1cfc970');
INSERT INTO rphagent VALUES (7, 'TRANSPORTES DEL NORTE', 'Av. Central 100, Monterrey', 'logo.png', 'logoghost.png');
