-- Stand-in for the weather stations: one station of the administrator (user 1) and the rows it would
-- have written into WEATHER, one an hour over the last three days up to this hour.
INSERT INTO DEVICES (NAME, IP, PORT, IDUSER, INTERVAL) VALUES ('Station 1', '127.0.0.1', 5000, 1, 10);

INSERT INTO WEATHER (IDDEVICE, IDUSER, TEMPERATURE, PRESSURE, MX, MY, MZ, AX, AY, AZ, TIMESTAMP)
SELECT (SELECT ID FROM DEVICES WHERE NAME = 'Station 1'), 1,
       round((12 + 6 * sin(h * pi() / 12))::numeric, 1),
       round((1.013 + 0.004 * cos(h * pi() / 36))::numeric, 4),
       20 + h % 5, -5 + h % 3, 40 - h % 4,
       0, 0, 1,
       date_trunc('hour', localtimestamp) - h * INTERVAL '1 hour'
FROM generate_series(0, 71) AS h;
