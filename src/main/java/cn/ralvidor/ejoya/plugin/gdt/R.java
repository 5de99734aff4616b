package cn.ralvidor.ejoya.plugin.gdt;

public final class R {
    private R() {}
}
