create table if not exists Leser (LeserNi int auto_increment primary key, ExternId varchar(50), Name varchar(100),
	Vorname varchar(100), Geburtsdatum date, Klasse varchar(20), AusweisNr varchar(50), Foto blob);
create table if not exists Kurs (KursNi int auto_increment primary key, Bezeichnung varchar(50), Jahrgang varchar(20));
create table if not exists KursZuordnung (LeserNi int references Leser, KursNi int references Kurs, primary key (LeserNi, KursNi));
create table if not exists Erzieher (LeserNi int references Leser, Name varchar(100), Vorname varchar(100),
	Strasse varchar(100), PLZ varchar(10), Ort varchar(100), primary key (LeserNi, Name, Vorname));
