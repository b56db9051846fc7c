-- Seed of new_info.db, run once by InitActivity through InfoDatabase.queryExcute (one statement each).
-- Region 000: Daejeon metro line 1. Route.distance = line colour, drivingCount = menu order;
-- Station.stationType = the line's routeId, stationQr = station number, cosLatX = order on the line.
insert into Route (region, routeType, routeId, routeIdSub, routeNumber, routeNumberSub, routeClass, routeDirection, routeArea, distance, drivingCount, startStationId, startStation, lastStationId, lastStation, company, useYn) values ('000', 'M', '1', '', '1호선', '', '', '', '대전', '007448', '1', '101', '판암', '122', '반석', '대전교통공사', 'Y');
insert into Station (region, stationId, stationIdSub, stationQr, stationName, stationArea, stationType, latX, longY, cosLatX, sinLatX, stationTemp, useYn) values
 ('000', '101', '', '101', '판암', '동구', '1', 36.3176, 127.4598, 1, 0, '', 'Y'),
 ('000', '102', '', '102', '신흥', '동구', '1', 36.3222, 127.4488, 2, 0, '', 'Y'),
 ('000', '103', '', '103', '대동', '동구', '1', 36.3297, 127.4437, 3, 0, '', 'Y'),
 ('000', '104', '', '104', '대전역', '동구', '1', 36.3322, 127.4346, 4, 0, '', 'Y'),
 ('000', '105', '', '105', '중앙로', '중구', '1', 36.3287, 127.4230, 5, 0, '', 'Y'),
 ('000', '106', '', '106', '중구청', '중구', '1', 36.3262, 127.4133, 6, 0, '', 'Y'),
 ('000', '107', '', '107', '서대전네거리', '중구', '1', 36.3226, 127.4040, 7, 0, '', 'Y'),
 ('000', '108', '', '108', '오룡', '중구', '1', 36.3290, 127.3930, 8, 0, '', 'Y'),
 ('000', '109', '', '109', '용문', '서구', '1', 36.3380, 127.3925, 9, 0, '', 'Y'),
 ('000', '110', '', '110', '탄방', '서구', '1', 36.3445, 127.3945, 10, 0, '', 'Y'),
 ('000', '111', '', '111', '시청', '서구', '1', 36.3505, 127.3870, 11, 0, '', 'Y'),
 ('000', '112', '', '112', '정부청사', '서구', '1', 36.3587, 127.3810, 12, 0, '', 'Y'),
 ('000', '113', '', '113', '갈마', '서구', '1', 36.3570, 127.3705, 13, 0, '', 'Y'),
 ('000', '114', '', '114', '월평', '서구', '1', 36.3578, 127.3630, 14, 0, '', 'Y'),
 ('000', '115', '', '115', '갑천', '유성구', '1', 36.3560, 127.3500, 15, 0, '', 'Y'),
 ('000', '116', '', '116', '유성온천', '유성구', '1', 36.3539, 127.3413, 16, 0, '', 'Y'),
 ('000', '117', '', '117', '구암', '유성구', '1', 36.3563, 127.3304, 17, 0, '', 'Y'),
 ('000', '118', '', '118', '현충원', '유성구', '1', 36.3594, 127.3206, 18, 0, '', 'Y'),
 ('000', '119', '', '119', '월드컵경기장', '유성구', '1', 36.3660, 127.3180, 19, 0, '', 'Y'),
 ('000', '120', '', '120', '노은', '유성구', '1', 36.3740, 127.3180, 20, 0, '', 'Y'),
 ('000', '121', '', '121', '지족', '유성구', '1', 36.3830, 127.3210, 21, 0, '', 'Y'),
 ('000', '122', '', '122', '반석', '유성구', '1', 36.3915, 127.3140, 22, 0, '', 'Y');
-- Timetable: trains leave each terminal every 10 minutes on weekdays (weekType 1) and every
-- 15 minutes at weekends (weekType 2) from 05:30 to 23:30 and take 2 minutes a station.
-- Direction 0 runs towards 반석, direction 1 towards 판암; the last run is flagged isLast = 'Y'.
-- A terminal lists only the trains that leave it.
insert into MetroTime (region, stationId, stationIdSub, direction, weekType, hour, min, lastStation, isLast, timeTemp, useYn)
 with recursive week(weekType, gap) as (values ('1', 10), ('2', 15)),
 run(weekType, gap, t) as (select weekType, gap, 330 from week union all select weekType, gap, t + gap from run where t + gap <= 1410),
 stop(stationId, direction, lastStation, at) as (
  select stationId, '0', '반석', 2 * (cosLatX - 1) from Station where region = '000' and stationType = '1' and cosLatX < 22
  union all select stationId, '1', '판암', 2 * (22 - cosLatX) from Station where region = '000' and stationType = '1' and cosLatX > 1)
 select '000', s.stationId, '', s.direction, r.weekType, cast((r.t + s.at) / 60 as text), printf('%02d', (r.t + s.at) % 60),
  s.lastStation, case when r.t + r.gap > 1410 then 'Y' else 'N' end, '', 'Y'
 from run r, stop s;
-- Region 009: Daejeon buses. stationId = BUS_NODE_ID, stationQr = BUS_STOP_ID of the bus servers.
-- Stop order of each route (its turn stop splits up and down):
--   102    (30300102): 판암역 대전역 중앙로역 대전시청 정부청사 [유성온천역] 충남대학교 한밭수목원 둔산동 서대전네거리
--   301    (30300301): 대전역 서대전네거리 둔산동 [정부청사] 한밭수목원 대전시청 중앙로역
--   급행1  (30300901): 판암역 중앙로역 [대전시청] 유성온천역 충남대학교
insert into Station (region, stationId, stationIdSub, stationQr, stationName, stationArea, stationType, latX, longY, stationTemp, useYn) values
 ('009', '8001001', '', '31001', '대전역', '동구', '', 36.3321, 127.4349, '', 'Y'),
 ('009', '8001002', '', '31002', '중앙로역', '중구', '', 36.3284, 127.4226, '', 'Y'),
 ('009', '8001003', '', '31003', '서대전네거리', '중구', '', 36.3229, 127.4045, '', 'Y'),
 ('009', '8001004', '', '31004', '대전시청', '서구', '', 36.3503, 127.3850, '', 'Y'),
 ('009', '8001005', '', '31005', '정부청사', '서구', '', 36.3590, 127.3806, '', 'Y'),
 ('009', '8001006', '', '31006', '유성온천역', '유성구', '', 36.3536, 127.3418, '', 'Y'),
 ('009', '8001007', '', '31007', '충남대학교', '유성구', '', 36.3689, 127.3462, '', 'Y'),
 ('009', '8001008', '', '31008', '한밭수목원', '서구', '', 36.3671, 127.3884, '', 'Y'),
 ('009', '8001009', '', '31009', '둔산동', '서구', '', 36.3519, 127.3782, '', 'Y'),
 ('009', '8001010', '', '31010', '판암역', '동구', '', 36.3172, 127.4604, '', 'Y');
insert into Route (region, routeType, routeId, routeIdSub, routeNumber, routeNumberSub, routeClass, routeDirection, routeArea, distance, drivingCount, weekInterval, saturInterval, holiInterval, startStationId, startStation, lastStationId, lastStation, turnStationId, turnStation, weekStartTime, weekLastTime, company, useYn) values
 ('009', '2', '30300102', '', '102', '', '', '', '대전', '', '', '12', '15', '18', '8001010', '판암역', '8001003', '서대전네거리', '8001006', '유성온천역', '0530', '2300', '대전버스', 'Y'),
 ('009', '3', '30300301', '', '301', '', '', '', '대전', '', '', '15', '20', '20', '8001001', '대전역', '8001002', '중앙로역', '8001005', '정부청사', '0600', '2230', '대전버스', 'Y'),
 ('009', '1', '30300901', '', '급행1', '', '', '', '대전', '', '', '10', '12', '15', '8001010', '판암역', '8001007', '충남대학교', '8001004', '대전시청', '0530', '2330', '대전버스', 'Y');
