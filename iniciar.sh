#!/usr/bin/env bash
# Starts NKL Ryodoraku (build it first: mvn package).
# The program keeps its data under $ProgramData/nkl_ryodoraku (Windows' ProgramData folder); where
# ProgramData is not set, it points at a folder in the user's home. The first start installs the
# default data there; later starts keep all data and only refresh the compiled reports.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
export ProgramData="${ProgramData:-$HOME/.nkl_programdata}"
base="$ProgramData/nkl_ryodoraku"
mkdir -p "$base/resources" "$base/persistencia/usuarios/fotos" "$base/persistencia/ryodoraku" "$base/persistencia/tabelas"
cp -R -n "$dir/src/main/install/." "$base/"
cp "$dir"/target/reports/*.jasper "$base/resources/"
# reg: stand-in for Windows' reg.exe
export PATH="$dir/stubs:$PATH"
exec java -Dfile.encoding=UTF-8 -jar "$dir/target/nkl-ryodoraku.jar" "$@"
