-- Run once when the database is created; statements are split on semicolons.
CREATE TABLE dictionary (word TEXT COLLATE NOCASE PRIMARY KEY, meaning TEXT);
CREATE TABLE dictionary_other (word TEXT COLLATE NOCASE PRIMARY KEY, meaning TEXT);
CREATE TABLE history (word TEXT PRIMARY KEY, add_time INTEGER);
CREATE TABLE history_other (word TEXT PRIMARY KEY, add_time INTEGER);
CREATE TABLE study_plan (word TEXT PRIMARY KEY, add_time INTEGER);
CREATE TABLE study_plan_other (word TEXT PRIMARY KEY, add_time INTEGER);
CREATE TABLE scores (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, name TEXT, score INTEGER, type INTEGER);
INSERT INTO dictionary VALUES ('apple', 'manzana'), ('book', 'libro'), ('house', 'casa'), ('water', 'agua'), ('friend', 'amigo, amiga');
INSERT INTO dictionary_other VALUES ('manzana', 'apple'), ('libro', 'book'), ('casa', 'house'), ('agua', 'water'), ('perro', 'dog');
