-- Source of src/main/assets/imo.db, a plain SQLite file:
--   rm -f src/main/assets/imo.db && sqlite3 src/main/assets/imo.db < src/main/db/imo.sql
-- Level 0..7 is grade 1..8 (DBHelper.getLevel), and imoN holds grade N's questions. Every grade
-- has two practice categories and two tests of two questions each. Result is the 0-based index of
-- the right answer.
CREATE TABLE Category (No INTEGER PRIMARY KEY, Category TEXT, Image TEXT, Number INTEGER,
                       Result INTEGER, Filename TEXT, Level INTEGER);
CREATE TABLE TestCategory (No INTEGER PRIMARY KEY, Category TEXT, Image TEXT, Number INTEGER,
                           Result INTEGER, Filename TEXT, Level INTEGER);
CREATE TABLE MapTable (Name TEXT, Id TEXT);
INSERT INTO MapTable VALUES ('shapes.png', 'shapes-image-id');

CREATE TEMP TABLE level AS
WITH RECURSIVE l(n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM l WHERE n < 7) SELECT n FROM l;

INSERT INTO Category (Category, Image, Number, Result, Filename, Level)
SELECT Category, '', 2, 0, lower(Category), n FROM level,
       (SELECT 'Addition' AS Category UNION ALL SELECT 'Subtraction') ORDER BY n, Category;

INSERT INTO TestCategory (Category, Image, Number, Result, Filename, Level)
SELECT 'Test ' || t, '', 2, 0, 'test' || t, n FROM level, (SELECT 1 AS t UNION ALL SELECT 2) ORDER BY n, t;

-- Question i (0..3) of grade g: even i add, odd i subtract; i 0 and 1 make test1, 2 and 3 test2.
-- The four answers are consecutive numbers, the right one at index r.
CREATE TEMP TABLE q AS
SELECT g, i + 1 AS No,
       a || op || b || ' = ?' || CASE WHEN g = 1 AND i = 0 THEN '###Shapes.png' ELSE '' END AS Question,
       c - r AS Answer1, c - r + 1 AS Answer2, c - r + 2 AS Answer3, c - r + 3 AS Answer4,
       a || op || b || ' = ' || c AS Explain, r AS Result,
       CASE i % 2 WHEN 0 THEN 'Addition' ELSE 'Subtraction' END AS Category,
       'test' || (i / 2 + 1) AS Filename, 0 AS Status
FROM (SELECT g, i, a, b, r, CASE i % 2 WHEN 0 THEN ' + ' ELSE ' - ' END AS op,
             CASE i % 2 WHEN 0 THEN a + b ELSE a - b END AS c
      FROM (SELECT n + 1 AS g, i, 10 * n + 3 * i + 4 AS a, n + i + 2 AS b, (n + i) % 4 AS r
            FROM level, (SELECT 0 AS i UNION ALL SELECT 1 UNION ALL SELECT 2 UNION ALL SELECT 3)));

CREATE TABLE imo1 AS SELECT No, Question, Answer1, Answer2, Answer3, Answer4, Explain, Result, Category, Filename, Status FROM q WHERE g = 1;
CREATE TABLE imo2 AS SELECT No, Question, Answer1, Answer2, Answer3, Answer4, Explain, Result, Category, Filename, Status FROM q WHERE g = 2;
CREATE TABLE imo3 AS SELECT No, Question, Answer1, Answer2, Answer3, Answer4, Explain, Result, Category, Filename, Status FROM q WHERE g = 3;
CREATE TABLE imo4 AS SELECT No, Question, Answer1, Answer2, Answer3, Answer4, Explain, Result, Category, Filename, Status FROM q WHERE g = 4;
CREATE TABLE imo5 AS SELECT No, Question, Answer1, Answer2, Answer3, Answer4, Explain, Result, Category, Filename, Status FROM q WHERE g = 5;
CREATE TABLE imo6 AS SELECT No, Question, Answer1, Answer2, Answer3, Answer4, Explain, Result, Category, Filename, Status FROM q WHERE g = 6;
CREATE TABLE imo7 AS SELECT No, Question, Answer1, Answer2, Answer3, Answer4, Explain, Result, Category, Filename, Status FROM q WHERE g = 7;
CREATE TABLE imo8 AS SELECT No, Question, Answer1, Answer2, Answer3, Answer4, Explain, Result, Category, Filename, Status FROM q WHERE g = 8;
