#!/usr/bin/env bash
# Stand-ins for the hosts this program runs against, for runs by hand on this machine:
# - GreenMail (com.icegreen:greenmail-standalone from Maven Central) for the bank's SMTP relay,
#   on 127.0.0.1, SMTP 3025 and IMAP 3143 (any user name and password read a mailbox);
# - H2 in Oracle mode for the Oracle database: the database that the installed settings name is made anew
#   from src/main/resources/schema.sql and loaded with stubs/sample-data.sql, the stand-in for the bank's data.
# Run from the project root after `mvn -B package` and the settings install step of the README.
set -eu
cd "$(dirname "$0")/.."
SETTINGS=/home/appuser/Applications/EmailSend/properties/CLICK_PSS_EML.properties
setting() { sed -n "s/^$1=//p" "$SETTINGS"; }

mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory=target/stubs
java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
	-Dgreenmail.auth.disabled -jar target/stubs/greenmail-standalone-2.1.13.jar >target/stubs/greenmail.log 2>&1 &
echo "GreenMail started, pid $! (end it with: kill $!)"

URL=$(setting URL)
DBFILE=$(echo "$URL" | sed 's/^jdbc:h2:\([^;]*\).*/\1/')
rm -f "$DBFILE".mv.db "$DBFILE".trace.db
for script in src/main/resources/schema.sql stubs/sample-data.sql; do
	java -cp "target/lib/*" org.h2.tools.RunScript -url "$URL" -script "$script" \
		-user "$(setting USER | base64 -d)" -password "$(setting PASSWORD | base64 -d)"
done
echo "Database $DBFILE created with the sample rows"
