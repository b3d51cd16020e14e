-- The bundled database src/main/assets/app.sqlite: the LANGUAGE workflow that Language's
-- MAIN_VIEW_language list runs through FlowRunner, and the language rows it reads.
-- Build it from /work/main with:
--   rm -f src/main/assets/app.sqlite && python3 -c "import sqlite3; sqlite3.connect('src/main/assets/app.sqlite').executescript(open('tools/language-db.sql', encoding='utf-8').read())"

-- SqliteAssetHelper opens the copy at version 1.
PRAGMA user_version = 1;

CREATE TABLE sys_ws_master (iWSMasterId INTEGER PRIMARY KEY, vWSFunction TEXT, iWSFlowId INTEGER);
CREATE TABLE sys_ws_flow (iWSFlowId INTEGER PRIMARY KEY, iWSMasterId INTEGER, eFlowType TEXT, vFlowLabel TEXT,
    tSettingsJSON TEXT, iChildTrueFlowId INTEGER, iChildFalseFlowId INTEGER);
CREATE TABLE sys_ws_params (iWSMasterId INTEGER);
CREATE TABLE language (l_code TEXT, l_language1 TEXT);

-- LANGUAGE: step 1 reads the rows into "language", step 2 returns them as {data: [...], settings: {}}.
INSERT INTO sys_ws_master VALUES (1, 'LANGUAGE', 1);
INSERT INTO sys_ws_flow VALUES
    (1, 1, 'QUERY', 'language',
     '{"query": {"main_type": "Custom", "custom_query": "SELECT l_code, l_language1 FROM language ORDER BY rowid"}}', 2, NULL),
    (2, 1, 'OUTPUT', 'output', '{}', NULL, NULL);

INSERT INTO language VALUES
    ('EN', 'English'),
    ('HI', 'हिन्दी'),
    ('FR', 'Français'),
    ('DE', 'Deutsch'),
    ('ES', 'Español'),
    ('ID', 'Bahasa Indonesia'),
    ('PT', 'Português'),
    ('RU', 'Русский'),
    ('IT', 'Italiano'),
    ('NL', 'Nederlands'),
    ('RO', 'Română'),
    ('MS', 'Bahasa Melayu'),
    ('TR', 'Türkçe'),
    ('TL', 'Filipino'),
    ('PL', 'Polski'),
    ('BG', 'Български'),
    ('HU', 'Magyar'),
    ('SR', 'Српски'),
    ('VI', 'Tiếng Việt'),
    ('EL', 'Ελληνικά');
