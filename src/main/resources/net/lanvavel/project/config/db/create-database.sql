-- The local database and user that SqlMapConfigDev.xml names.
CREATE DATABASE IF NOT EXISTS lanvavel CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'lanvavel'@'localhost' IDENTIFIED BY 'lanvavel';
GRANT ALL PRIVILEGES ON lanvavel.* TO 'lanvavel'@'localhost';
FLUSH PRIVILEGES;
